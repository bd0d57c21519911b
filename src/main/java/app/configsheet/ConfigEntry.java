/*
 * Holds a label and value pair; equality compares only the value, with null equal to null, so
 * entries with different labels but the same value are equal.
 */
package app.configsheet;

public final class ConfigEntry {
    public final String label;
    public final String value;

    public ConfigEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ConfigEntry.class != obj.getClass()) {
            return false;
        }
        ConfigEntry configEntry = (ConfigEntry) obj;
        return value != null ? value.equals(configEntry.value) : configEntry.value == null;
    }
}
