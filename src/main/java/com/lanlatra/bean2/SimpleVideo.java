/*
 * Holds one video entry as Gson reads it from JSON, with alternate keys and custom adapters on
 * some fields, and carries it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must list the same fields in the same order and with the same types, since a
 * Parcel stores no names; adding a field means adding it at the same position in both.
 */
package com.lanlatra.bean2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanlatra.basic.gson.TimeTypeAdapter;
import com.lanlatra.gsonadapter.VideoTagTypeAdapter;

import java.util.List;

public class SimpleVideo implements ISimpleVideo, Parcelable {

    /**
     * Gson fills id from the key "id" or "Id".
     */
    @SerializedName(value = "id", alternate = {"Id"})
    private int id;


    private String vodName;

    private String vodPicThumb;
    private int vodSerial;
    private int vodTotal;
    private float vodScore;
    private int vodIsend;
    private String vodActor;
    private float vodDoubanScore;
    private int vodDoubanId;
    private String vodClass;

    private int upmanId;
    private String upmanName;


    private int vodHits;
    protected String typeName;

    protected String vodArea;

    protected String vodYear;


    /**
     * Read from the "updatedAt" key through TimeTypeAdapter and kept as a long, which is also how
     * it is parceled.
     */
    @JsonAdapter(TimeTypeAdapter.class)
    @SerializedName("updatedAt")
    private long updatedTime;

    /**
     * 标签
     */
    @SerializedName(value = "tags", alternate = {"tag"})
    @JsonAdapter(VideoTagTypeAdapter.class)
    private List<VideoTag> tags;


    /**
     * 最新一集
     */
    private String lastName;

    private String vodSlogan;


    public SimpleVideo() {

    }


    /**
     * The result has a null vodName and id 0, so isEmpty is true for it.
     */
    public static SimpleVideo newInstance() {
        return new SimpleVideo();
    }

    public int getUpmanId() {
        return upmanId;
    }

    public String getUpmanName() {
        return upmanName;
    }

    public String getVodActor() {
        return vodActor;
    }

    public float getVodDoubanScore() {
        return vodDoubanScore;
    }

    public int getVodHits() {
        return vodHits;
    }

    public String getVodPicThumb() {
        return vodPicThumb;
    }

    public String getVodSlogan() {
        return vodSlogan;
    }


    /**
     * Both checks must hold: an entry with id 7 and no name is not empty, nor is one with id 0 and
     * a name.
     */
    public boolean isEmpty() {
        return vodName == null && id == 0;
    }

    public void setVodClass(String vodClass) {
        this.vodClass = vodClass;
    }

    public void setVodName(String vodName) {
        this.vodName = vodName;
    }

    @Override
    public String getVodClass() {
        // Falls back to typeName when vodClass is null or an empty string; if both are missing the
        // result is whatever typeName holds, possibly null.
        return TextUtils.isEmpty(vodClass) ? typeName : vodClass;
    }

    @Override
    public String getVodYear() {
        return vodYear;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public int getVodTotal() {
        return vodTotal;
    }

    public String getVodName() {
        return vodName;
    }

    @Override
    public String getVodArea() {
        return vodArea;
    }

    @Nullable
    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public int getVodSerial() {
        return vodSerial;
    }

    @Override
    public boolean isVodEnd() {
        // Only the value 1 counts as ended; 0 or any other number gives false.
        return vodIsend == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 19 values; tags and lastName are not written, so after a round trip through a Parcel
     * getTags and getLastName return null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.vodName);
        dest.writeString(this.vodPicThumb);
        dest.writeInt(this.vodSerial);
        dest.writeInt(this.vodTotal);
        dest.writeFloat(this.vodScore);
        dest.writeInt(this.vodIsend);
        dest.writeString(this.vodActor);
        dest.writeFloat(this.vodDoubanScore);
        dest.writeInt(this.vodDoubanId);
        dest.writeString(this.vodClass);
        dest.writeInt(this.upmanId);
        dest.writeString(this.upmanName);
        dest.writeInt(this.vodHits);
        dest.writeString(this.typeName);
        dest.writeString(this.vodArea);
        dest.writeString(this.vodYear);
        dest.writeLong(this.updatedTime);
        dest.writeString(this.vodSlogan);
    }

    public int getId() {
        return id;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; reading one field out of order would
     * shift every later value into the wrong field or type.
     */
    protected SimpleVideo(Parcel in) {
        this.id = in.readInt();
        this.vodName = in.readString();
        this.vodPicThumb = in.readString();
        this.vodSerial = in.readInt();
        this.vodTotal = in.readInt();
        this.vodScore = in.readFloat();
        this.vodIsend = in.readInt();
        this.vodActor = in.readString();
        this.vodDoubanScore = in.readFloat();
        this.vodDoubanId = in.readInt();
        this.vodClass = in.readString();
        this.upmanId = in.readInt();
        this.upmanName = in.readString();
        this.vodHits = in.readInt();
        this.typeName = in.readString();
        this.vodArea = in.readString();
        this.vodYear = in.readString();
        this.updatedTime = in.readLong();
        this.vodSlogan = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, and newArray
     * lets it build typed arrays of entries.
     */
    public static final Creator<SimpleVideo> CREATOR = new Creator<SimpleVideo>() {
        @Override
        public SimpleVideo createFromParcel(Parcel source) {
            return new SimpleVideo(source);
        }

        @Override
        public SimpleVideo[] newArray(int size) {
            return new SimpleVideo[size];
        }
    };
}
