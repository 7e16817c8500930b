/*
 * Builds the request URL for the listing gateway. Callers chain setters on a Builder from
 * newBuilder(), and build() turns the fields that were set into query parameters. Page size is
 * fixed at 20 and page_no defaults to 1; every other parameter appears only when set.
 */
package com.shopping.discount.utils;

import com.yanzhenjie.kalle.Url;

/**
 * 淘宝客网关地址, 每页 20 条
 */
public class AlibcUrl {

    private static final String GATEWAY = "https://gw.api.tbk.example/router/rest";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String method;
        private String query;
        private boolean hasCoupon;
        /**
         * Pages start at 1, so page 3 covers items 41 to 60 at the fixed size of 20.
         */
        private int pageNum = 1;
        private boolean needFreeShipment;
        /**
         * Records that setPrice ran, so a range such as 0 to 0 is still sent.
         */
        private boolean hasPrice;
        private int startPrice;
        private int endPrice;
        private String sort;

        private Builder() {
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder hasCoupon(boolean hasCoupon) {
            this.hasCoupon = hasCoupon;
            return this;
        }

        public Builder setPageNum(int pageNum) {
            this.pageNum = pageNum;
            return this;
        }

        public Builder needFreeShipment(boolean needFreeShipment) {
            this.needFreeShipment = needFreeShipment;
            return this;
        }

        /**
         * 价格区间(元)
         */
        public Builder setPrice(int start, int end) {
            this.hasPrice = true;
            this.startPrice = start;
            this.endPrice = end;
            return this;
        }

        /**
         * total_sales_des, tk_total_sales_des, price_asc, price_des
         */
        public Builder setSort(String sort) {
            this.sort = sort;
            return this;
        }

        public String build() {
            // Parameters are added in this order. For example,
            // setMethod("m").setQuery("shoe").setPageNum(2) gives method=m, page_size=20,
            // page_no=2 and q=shoe, with nothing else.
            Url.Builder builder = Url.newBuilder(GATEWAY);
            if (method != null) {
                builder.addQuery("method", method);
            }
            builder.addQuery("page_size", 20).addQuery("page_no", pageNum);
            if (query != null) {
                builder.addQuery("q", query);
            }
            // Flags are sent only as true; a false value leaves the parameter out rather than
            // sending false.
            if (hasCoupon) {
                builder.addQuery("has_coupon", "true");
            }
            if (needFreeShipment) {
                builder.addQuery("need_free_shipment", "true");
            }
            if (hasPrice) {
                builder.addQuery("start_price", startPrice).addQuery("end_price", endPrice);
            }
            if (sort != null) {
                builder.addQuery("sort", sort);
            }
            return builder.build().toString();
        }
    }
}
