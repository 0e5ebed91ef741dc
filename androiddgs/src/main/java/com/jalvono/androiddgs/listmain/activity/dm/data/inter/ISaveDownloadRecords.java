/*
 * Defines the operations a store of DownloadRecord entries offers: writing, updating, removing,
 * querying and testing one record, reading a value by key, and emptying the store, so callers
 * depend on this contract rather than on a concrete store.
 */
package com.jalvono.androiddgs.listmain.activity.dm.data.inter;

import com.jalvono.androiddgs.listmain.activity.dm.data.bean.DownloadRecord;

public interface ISaveDownloadRecords {

    /**
     * 保存一条
     */
    void save(DownloadRecord downloadRecord);

    /**
     * 更新一条
     */
    void update(DownloadRecord downloadRecord);

    /**
     * 删除一条
     */
    void delete(DownloadRecord downloadRecord);

    /**
     * 查询一条
     */
    void query(DownloadRecord downloadRecord);

    /**
     * 是否已经存在该记录
     */
    boolean contains(DownloadRecord downloadRecord);

    /**
     * 根据Key值得到Value
     */
    Object getValue(Object key);

    /**
     * 清空
     */
    void clear();
}
