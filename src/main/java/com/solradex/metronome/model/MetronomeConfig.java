package com.solradex.metronome.model;

import creator.ParcelableCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class MetronomeConfig implements Parcelable {
    public static final Parcelable.Creator<MetronomeConfig> CREATOR = new ParcelableCreator(2);
    public int bpm;
    public int beatsPerMeasure;
    public String name;
    public String timeSignature;
    public String tone;
    public int[] beatTypes;
    public boolean flashlightEnabled = false;
    public boolean vibrationEnabled = false;
    public String strongTone;
    public String mediumTone;
    public String weakTone;
    public String muteTone;
    public String vocalTone;

    public MetronomeConfig() {
        this.strongTone = "s808_a";
        this.mediumTone = "s808_b";
        this.weakTone = "s808_c";
        this.muteTone = "m_m";
        this.vocalTone = "none";
    }

    public MetronomeConfig(Parcel in) {
        this.name = in.readString();
        this.flashlightEnabled = in.readByte() != 0;
        this.vibrationEnabled = in.readByte() != 0;
        this.timeSignature = in.readString();
        this.beatsPerMeasure = in.readInt();
        this.tone = in.readString();
        this.strongTone = in.readString();
        this.mediumTone = in.readString();
        this.weakTone = in.readString();
        this.muteTone = in.readString();
        this.vocalTone = in.readString();
        this.bpm = in.readInt();
        this.beatTypes = in.createIntArray();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "MetronomeConfig{name='" + this.name + "', flashlightEnabled=" + this.flashlightEnabled + ", vibrationEnabled=" + this.vibrationEnabled + ", timeSignature='" + this.timeSignature + "', beatsPerMeasure=" + this.beatsPerMeasure + ", tone='" + this.tone + "', strongTone='" + this.strongTone + "', mediumTone='" + this.mediumTone + "', weakTone='" + this.weakTone + "', muteTone='" + this.muteTone + "', vocalTone='" + this.vocalTone + "', bpm=" + this.bpm + ", beatTypes=" + Arrays.toString(this.beatTypes) + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeByte((byte) (this.flashlightEnabled ? 1 : 0));
        parcel.writeByte((byte) (this.vibrationEnabled ? 1 : 0));
        parcel.writeString(this.timeSignature);
        parcel.writeInt(this.beatsPerMeasure);
        parcel.writeString(this.tone);
        parcel.writeString(this.strongTone);
        parcel.writeString(this.mediumTone);
        parcel.writeString(this.weakTone);
        parcel.writeString(this.muteTone);
        parcel.writeString(this.vocalTone);
        parcel.writeInt(this.bpm);
        parcel.writeIntArray(this.beatTypes);
    }
}
