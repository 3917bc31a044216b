/*
 * One page of cloud-save records: more tells whether further pages exist, data holds the records.
 */
package com.dorvafen.mfsdk.entry;

public class GameCacheData {
    private int more;
    private Object[] data;

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public Object[] getData() {
        return data;
    }

    public void setData(Object[] data) {
        this.data = data;
    }
}
