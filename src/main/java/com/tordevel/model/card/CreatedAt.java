package com.tordevel.model.card;

/**
 * A PHP DateTime as the API sends it: {"date":"yyyy-MM-dd HH:mm:ss","timezone_type":3,"timezone":"UTC"}.
 */
public class CreatedAt extends com.tordevel.data.model.newsfeed.status.CreatedAt {
}
