package com.mycompany.iread.mechanism;

public class ArticleScoreMechanism {

    /**
     * An article's initial score from its author's rank: 10 points a rank, 0 with no rank.
     */
    public static Long getInitScoreByRank(Integer rank) {
        return rank == null ? 0L : rank * 10L;
    }
}
