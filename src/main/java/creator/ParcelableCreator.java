package creator;

import android.os.Parcel;
import android.os.Parcelable;

import com.solradex.metronome.model.MetronomeConfig;

/**
 * Parcelable creator of MetronomeConfig; type is the kind the caller names.
 */
public final class ParcelableCreator implements Parcelable.Creator<MetronomeConfig> {
    public final int type;

    public ParcelableCreator(int type) {
        this.type = type;
    }

    @Override
    public MetronomeConfig createFromParcel(Parcel in) {
        return new MetronomeConfig(in);
    }

    @Override
    public MetronomeConfig[] newArray(int size) {
        return new MetronomeConfig[size];
    }
}
