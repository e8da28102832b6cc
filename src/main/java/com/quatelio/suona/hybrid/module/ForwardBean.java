/*
 * Carries a forward action between Android components by flattening it into a Parcel. ForwardBean
 * holds an action, a url and a Head. Head holds a title and a ViewTiles. ViewTiles holds a name, a
 * type and another ForwardBean, so one write walks down that chain until a null link ends it. Each
 * class reads its fields back in the order it wrote them, and readParcelable builds each nested
 * object through that class's CREATOR. Params stands apart and carries one string.
 */
package com.quatelio.suona.hybrid.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ForwardBean implements Parcelable {
    public String action;
    public String url;
    public Head head;

    /**
     * The order here (action, url, head) must match the constructor below, because a Parcel keeps
     * no field names; swapping the two strings would silently swap their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        dest.writeString(this.url);
        // A null head is written as a null marker and read back as null.
        dest.writeParcelable(this.head, flags);
    }

    public ForwardBean() {
    }

    protected ForwardBean(Parcel in) {
        this.action = in.readString();
        this.url = in.readString();
        // The loader resolves the class name that writeParcelable stored, and Head is then built
        // through its own CREATOR.
        this.head = in.readParcelable(Head.class.getClassLoader());
    }

    public static final Parcelable.Creator<ForwardBean> CREATOR = new Parcelable.Creator<ForwardBean>() {
        @Override
        public ForwardBean createFromParcel(Parcel source) {
            return new ForwardBean(source);
        }

        @Override
        public ForwardBean[] newArray(int size) {
            return new ForwardBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Head implements Parcelable {
        public String title;
        public ViewTiles tiles;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            // Writing tiles recurses into ViewTiles and then into its ForwardBean, so the chain
            // must end in null rather than loop back to an object already being written, or the
            // write never finishes.
            dest.writeParcelable(this.tiles, 0);
        }

        public Head() {
        }

        protected Head(Parcel in) {
            this.title = in.readString();
            this.tiles = in.readParcelable(ViewTiles.class.getClassLoader());
        }

        public static final Parcelable.Creator<Head> CREATOR = new Parcelable.Creator<Head>() {
            @Override
            public Head createFromParcel(Parcel source) {
                return new Head(source);
            }

            @Override
            public Head[] newArray(int size) {
                return new Head[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static class ViewTiles implements Parcelable {
        public String name;
        public String type;
        public ForwardBean forward;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeParcelable(this.forward, 0);
        }

        public ViewTiles() {
        }

        protected ViewTiles(Parcel in) {
            this.name = in.readString();
            this.type = in.readString();
            this.forward = in.readParcelable(ForwardBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ViewTiles> CREATOR = new Parcelable.Creator<ViewTiles>() {
            @Override
            public ViewTiles createFromParcel(Parcel source) {
                return new ViewTiles(source);
            }

            @Override
            public ViewTiles[] newArray(int size) {
                return new ViewTiles[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The single value goes out in writeToParcel and comes back in the constructor, so adding a
     * field means changing both in the same order.
     */
    public static class Params implements Parcelable {
        public Params() {
        }

        public String value;

        protected Params(Parcel in) {
            this.value = in.readString();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.value);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
