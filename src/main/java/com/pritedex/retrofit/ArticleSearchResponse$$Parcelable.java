/*
 * Wraps an ArticleSearchResponse so it can travel in an Android Parcel, using Parceler's
 * IdentityCollection so each instance is written once. writeToParcel and CREATOR each start a
 * fresh identity map and call the static write and read, which must keep the same field order.
 * getParcel hands back the wrapped object.
 */
package com.pritedex.retrofit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ArticleSearchResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.pritedex.retrofit.ArticleSearchResponse>
{

    private com.pritedex.retrofit.ArticleSearchResponse articleSearchResponse$$0;

    public final static Creator<com.pritedex.retrofit.ArticleSearchResponse$$Parcelable > CREATOR = new Creator<com.pritedex.retrofit.ArticleSearchResponse$$Parcelable>() {


        public com.pritedex.retrofit.ArticleSearchResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new com.pritedex.retrofit.ArticleSearchResponse$$Parcelable(read(parcel$$0, new IdentityCollection()));
        }

        public com.pritedex.retrofit.ArticleSearchResponse$$Parcelable[] newArray(int size) {
            return new com.pritedex.retrofit.ArticleSearchResponse$$Parcelable[size] ;
        }

    }
    ;

    public ArticleSearchResponse$$Parcelable(com.pritedex.retrofit.ArticleSearchResponse articleSearchResponse$$2) {
        articleSearchResponse$$0 = articleSearchResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        write(articleSearchResponse$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(com.pritedex.retrofit.ArticleSearchResponse articleSearchResponse$$3, Parcel parcel$$3, int flags$$0, IdentityCollection identityMap$$0) {
        // An instance already in the map is written only as its key; otherwise put assigns a new
        // key, which is written before the fields so a reader can register it.
        int identity$$0 = identityMap$$0 .getKey(articleSearchResponse$$3);
        if (identity$$0 != (-1)) {
            parcel$$3 .writeInt(identity$$0);
        } else {
            parcel$$3 .writeInt(identityMap$$0 .put(articleSearchResponse$$3));
            if (articleSearchResponse$$3 .result == null) {
                // -1 marks a null list, distinct from size 0, which read turns back into an empty
                // list.
                parcel$$3 .writeInt((-1));
            } else {
                parcel$$3 .writeInt(articleSearchResponse$$3 .result.size());
                for (com.pritedex.retrofit.Article article$$0 : articleSearchResponse$$3 .result) {
                    parcel$$3 .writeParcelable(article$$0, flags$$0);
                }
            }
            parcel$$3 .writeInt(articleSearchResponse$$3 .per_page);
            parcel$$3 .writeInt(articleSearchResponse$$3 .page);
            parcel$$3 .writeString(articleSearchResponse$$3 .search_string);
            parcel$$3 .writeString(articleSearchResponse$$3 .reason);
            // The boolean travels as an int: 1 for true, 0 for false.
            parcel$$3 .writeInt(articleSearchResponse$$3 .success ? 1 : 0);
        }
    }

    public com.pritedex.retrofit.ArticleSearchResponse getParcel() {
        return articleSearchResponse$$0;
    }

    public static com.pritedex.retrofit.ArticleSearchResponse read(Parcel parcel$$5, IdentityCollection identityMap$$2) {
        ArrayList<com.pritedex.retrofit.Article> articleList;
        // The first int is the identity key: a key seen before returns the instance already built,
        // while a key the map reports as reserved throws ParcelerRuntimeException.
        int identity$$2 = parcel$$5 .readInt();
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); 
            }
            return ((com.pritedex.retrofit.ArticleSearchResponse) identityMap$$2 .get(identity$$2));
        } else {
            // The instance is created and stored under a reserved key before its fields are read,
            // so the map already holds it while the articles are read.
            int realIdentity$$2 = identityMap$$2 .reserve();
            com.pritedex.retrofit.ArticleSearchResponse instance$$5 = new com.pritedex.retrofit.ArticleSearchResponse();
            identityMap$$2 .put(realIdentity$$2, instance$$5);
            int count$$1 = parcel$$5 .readInt();
            // A negative count gives a null list. For example, count 2 reads two Article
            // parcelables, then per_page, page, search_string, reason and success in write order.
            if (count$$1 < 0) {
                articleList = null;
            } else {
                articleList = new ArrayList<com.pritedex.retrofit.Article>(count$$1);
                for (int i$$1 = 0; i$$1 < count$$1; i$$1++) {
                    articleList .add((com.pritedex.retrofit.Article) parcel$$5 .readParcelable(com.pritedex.retrofit.ArticleSearchResponse$$Parcelable.class.getClassLoader()));
                }
            }
            instance$$5 .result = articleList;
            instance$$5 .per_page = parcel$$5 .readInt();
            instance$$5 .page = parcel$$5 .readInt();
            instance$$5 .search_string = parcel$$5 .readString();
            instance$$5 .reason = parcel$$5 .readString();
            instance$$5 .success = (parcel$$5 .readInt() == 1);
            // Also maps the key read from the parcel, so a later occurrence of that key in the
            // same parcel returns this instance.
            identityMap$$2 .put(identity$$2, instance$$5);
            return instance$$5;
        }
    }

    public int describeContents() {
        return 0;
    }

}
