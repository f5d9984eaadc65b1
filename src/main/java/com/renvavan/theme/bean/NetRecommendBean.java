/*
 * Recommended theme list item filled from network data, always typed TYPE_NORMAL. Equality and
 * hashing both ignore the letter case of pName, so two entries whose package names differ only by
 * case count as one.
 */
package com.renvavan.theme.bean;

public class NetRecommendBean extends BaseTypeBean {

    public int id;
    public String pName;
    public String gpUrl;
    public int sort;
    public int protocol;
    public String apkUrl;
    public String icon;
    public String label;
    public String download;
    public String author;
    public String type;
    public int rank;
    public int size;
    public long uploadTime ;

    public NetRecommendBean() {
        super(BaseTypeBean.TYPE_NORMAL);
        size = 0;
        uploadTime = 0L;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NetRecommendBean)) {
            return false;
        }
        NetRecommendBean dest = (NetRecommendBean) o;
        return this.pName.equalsIgnoreCase(dest.pName);
    }

    @Override
    public int hashCode() {
        if (pName == null) {
            return 0;
        }
        // Folds each char with base 31 after case folding, so "Ab" and "aB" hash alike.
        int h = 0;
        for (int i = 0; i < pName.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(pName.charAt(i)));
        }
        return h;
    }
}
