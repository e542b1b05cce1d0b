/*
 * Carries the paging block Gson reads from a list reply, reached through getPagination().
 * Comparing currentPage with totalPages tells whether more pages remain: page 2 of 3 leaves one
 * more, page 3 of 3 leaves none.
 */
package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging of a list: {"pagination":{...}}.
 */
public class Meta implements Serializable {

    /**
     * Null when the reply has no "pagination" object, so check it before reading the counts.
     */
    @SerializedName("pagination")
    @Expose
    private Pagination pagination;

    /**
     * @return The pagination
     */
    public Pagination getPagination() {
        return pagination;
    }

    /**
     * @param pagination The pagination
     */
    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * current_page is 1-based.
     */
    public static class Pagination implements Serializable {

        /**
         * Boxed, so a missing key leaves null. Unboxing a getter's result into an int then throws
         * NullPointerException.
         */
        @SerializedName("total")
        @Expose
        private Integer total;
        @SerializedName("current_page")
        @Expose
        private Integer currentPage;
        @SerializedName("total_pages")
        @Expose
        private Integer totalPages;

        public Integer getTotal() {
            return total;
        }

        public Integer getCurrentPage() {
            return currentPage;
        }

        public Integer getTotalPages() {
            return totalPages;
        }
    }
}
