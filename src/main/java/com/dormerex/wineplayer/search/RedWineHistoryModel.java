/*
 * Plain data holder for a wine's tasting history: a state code, a total score, and one
 * ItemWineYear per tasting with the taster, score and tasting time.
 */
package com.dormerex.wineplayer.search;

import java.util.List;

/**
 * 酒款名字里面的历史品鉴的实体
 */
public class RedWineHistoryModel {
    private int state;
    /**
     * The total is a whole number, while each tasting's score is a double.
     */
    private int total_score;
    private List<ItemWineYear> list;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public List<ItemWineYear> getList() {
        return list;
    }

    public void setList(List<ItemWineYear> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so every instance is tied to an enclosing RedWineHistoryModel.
     */
    public class ItemWineYear {
        private String experts;// 评酒师
        private double score;// 分数
        /**
         * The time is kept as text and never parsed here.
         */
        private String add_time;// 品饮时间

        public String getExperts() {
            return experts;
        }

        public void setExperts(String experts) {
            this.experts = experts;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

    }
}
