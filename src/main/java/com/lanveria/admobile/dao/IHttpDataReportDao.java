/*
 * Queues report records: insert one, read back all that wait, and delete one by its recordId.
 */
package com.lanveria.admobile.dao;

import com.lanveria.admobile.entity.BasicMessageData;

import java.util.List;

/**
 * Stores report records until they are sent.
 */
public interface IHttpDataReportDao {
    boolean insert(BasicMessageData data);

    boolean delete(String recordId);

    List<BasicMessageData> queryReportData();
}
