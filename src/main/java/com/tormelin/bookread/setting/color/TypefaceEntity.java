/*
 * Holds one typeface list item, with its identity, store, download and payment fields, and moves
 * it through an Android Parcel. writeToParcel and readFromParcel must handle the fields in exactly
 * the same order, and the Parcel constructor and CREATOR rebuild an entity from that stream.
 * Equality and hashing use only a five-field identity, so mutable state such as progress or
 * priceState never affects whether two entities match.
 */
package com.tormelin.bookread.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

public class TypefaceEntity {

    /**
     * [获取相关的说明]:无效值
     *
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    /**
     * [获取相关的说明]:默认标签
     *
     */
    public static final int DEFAULT_FLAGS = 0x11;


    /**
     * Rebuilds entities by passing the Parcel to the Parcel constructor, so it depends on
     * readFromParcel matching the write order; newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<TypefaceEntity> CREATOR = new Parcelable.Creator<TypefaceEntity>() {
        @Override
        public TypefaceEntity createFromParcel(Parcel source) {
            return new TypefaceEntity(source);
        }

        @Override
        public TypefaceEntity[] newArray(int size) {
            return new TypefaceEntity[size];
        }
    };

    /**
     * id, subId, itemId, name and resourceType form the identity used by equals and hashCode;
     * changing any of them while the entity sits in a HashMap or HashSet makes it unreachable
     * under its old hash.
     */
    private String id;
    private String subId;
    /**
     * [获取相关的说明]:商品的itemid
     *
     */
    private String itemId;
    /**
     * [获取相关的说明]:名称
     *
     */
    private String name;
    /**
     * [获取相关的说明]:文件大小
     *
     */
    private String size;
    /**
     * [获取相关的说明]:价格
     *
     */
    private String price;
    /**
     * [获取相关的说明]:图片
     *
     */
    private String posterUrl;
    /**
     * [获取相关的说明]:下载地址
     *
     */
    private String baseUrl;
    /**
     * [获取相关的说明]:在资源包中相对路径
     *
     */
    private String relativePath;
    /**
     * [获取相关的说明]:资源类型
     *
     */
    private int resourceType;
    /**
     * [获取相关的说明]:当前在列表中所处的位置
     *
     */
    private int position;
    /**
     * [获取相关的说明]:支付状态
     *
     */
    private int priceState;
    /**
     * [获取相关的说明]:storeTypeface item的tag
     *
     */
    private int typefaceTag;
    /**
     * [获取相关的说明]:支付提示
     *
     */
    private int paymentHint;
    /**
     * [获取相关的说明]:下载进度
     *
     */
    private int progress;
    /**
     * The four extra strings and payMessage have no part in equality; the extras are carried only
     * through the parcel read and write methods in this class.
     */
    private String extraOne;

    private String extraTwo;
    private String extraThree;
    private String extraFour;

    private String payMessage;

    /**
     * Leaves every String field null and every int field 0, which equals and hashCode handle
     * through their null checks.
     */
    public TypefaceEntity() {
        super();
    }

    /**
     * Writes nine strings, six ints, then five strings, where position follows typefaceTag rather
     * than the field declaration order; any field added, removed or reordered here must change
     * readFromParcel the same way, or every later value is read into the wrong field. The flags
     * argument is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.subId);
        dest.writeString(this.itemId);
        dest.writeString(this.name);
        dest.writeString(this.size);

        dest.writeString(this.price);
        dest.writeString(this.posterUrl);
        dest.writeString(this.baseUrl);
        dest.writeString(this.relativePath);
        dest.writeInt(this.resourceType);

        dest.writeInt(this.priceState);
        dest.writeInt(this.typefaceTag);
        dest.writeInt(this.position);
        dest.writeInt(this.paymentHint);
        dest.writeInt(this.progress);

        dest.writeString(this.extraOne);
        dest.writeString(this.extraTwo);
        dest.writeString(this.extraThree);
        dest.writeString(this.extraFour);
        dest.writeString(this.payMessage);
    }

    /**
     * Two entities are equal when they are the same runtime class and their id, itemId, name,
     * subId and resourceType match, where two nulls count as a match; entities that differ only in
     * progress or priceState are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TypefaceEntity other = (TypefaceEntity) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (itemId == null) {
            if (other.itemId != null) {
                return false;
            }
        } else if (!itemId.equals(other.itemId)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (resourceType != other.resourceType) {
            return false;
        }
        if (subId == null) {
            if (other.subId != null) {
                return false;
            }
        } else if (!subId.equals(other.subId)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same five identity fields as equals, multiplying by 31 and adding each field in
     * turn, so equal entities hash alike; a null field adds 0, so an entity with all key fields
     * null and resourceType 0 hashes to 31^5 = 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + resourceType;
        result = prime * result + ((subId == null) ? 0 : subId.hashCode());
        return result;
    }

    /**
     * Overwrites every field in the exact order writeToParcel used; reading a Parcel written in
     * any other layout misassigns every field after the first mismatch.
     */
    public void readFromParcel(Parcel src) {
        this.id = src.readString();
        this.subId = src.readString();
        this.itemId = src.readString();
        this.name = src.readString();
        this.size = src.readString();

        this.price = src.readString();
        this.posterUrl = src.readString();
        this.baseUrl = src.readString();
        this.relativePath = src.readString();
        this.resourceType = src.readInt();

        this.priceState = src.readInt();
        this.typefaceTag = src.readInt();
        this.position = src.readInt();
        this.paymentHint = src.readInt();
        this.progress = src.readInt();

        this.extraOne = src.readString();
        this.extraTwo = src.readString();
        this.extraThree = src.readString();
        this.extraFour = src.readString();
        this.payMessage = src.readString();
    }

    /**
     * Used by CREATOR; the Parcel must already be positioned at the start of this entity's data.
     */
    public TypefaceEntity(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Returns the constant 0 for every instance; no field affects it.
     */
    public int getKind() {
        return 0;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    public String getPayMessage() { return payMessage; }

    public int getPaymentHint() {
        return paymentHint;
    }

    public int getPosition() {
        return position;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceState() {
        return priceState;
    }

    public int getProgress() {
        return progress;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getSize() {
        return size;
    }

    public String getSubId() {
        return subId;
    }

    public int getTypefaceTag() {
        return typefaceTag;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayMessage(String payMessage) { this.payMessage = payMessage; }

    public void setPaymentHint(int paymentHite) {
        this.paymentHint = paymentHite;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceState(int priceState) {
        this.priceState = priceState;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setTypefaceTag(int typefaceTag) {
        this.typefaceTag = typefaceTag;
    }
}
