package com.draderix.view.module.exchange.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item that points buy (v3/game/getintegrallist): its id, name, picture and price in points
 * (M_Jifen, a number sent as text). isChoose is local only: it marks the row picked in
 * GoodsListActivity.
 */
public class Goods implements Parcelable {

    private String ItemID;
    private String GS_itemName;
    private String GS_itemPic;
    private String M_Jifen;
    private boolean isChoose;

    public String getItemID() {
        return ItemID;
    }

    public String getGS_itemName() {
        return GS_itemName;
    }

    public String getGS_itemPic() {
        return GS_itemPic;
    }

    public String getM_Jifen() {
        return M_Jifen;
    }

    public boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public Goods() {
    }

    protected Goods(Parcel in) {
        this.ItemID = in.readString();
        this.GS_itemName = in.readString();
        this.GS_itemPic = in.readString();
        this.M_Jifen = in.readString();
        this.isChoose = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Goods(Parcel) reads.
        dest.writeString(this.ItemID);
        dest.writeString(this.GS_itemName);
        dest.writeString(this.GS_itemPic);
        dest.writeString(this.M_Jifen);
        dest.writeByte(this.isChoose ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
