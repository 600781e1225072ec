/*
 * Describes one word book in a list: class name, grade name, learner count, lesson count, pay type
 * and cover image address. No setters exist, so values arrive by reflection, such as Gson in the
 * adapter test.
 */
package com.example.qsd.edictionary.bean;

//词书
public class WordsBean {

    public static class VersionListBean {
        private String class_name;
        private String grade_name;
        private int orders;
        private int total_lessons;
        /**
         * In the adapter test, 0 and 1 give the words_sub label different colours.
         */
        private int payType;
        private String imgurl;

        public String getClass_name() {
            return class_name;
        }

        public String getGrade_name() {
            return grade_name;
        }

        public int getOrders() {
            return orders;
        }

        public int getTotal_lessons() {
            return total_lessons;
        }

        public int getPayType() {
            return payType;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
