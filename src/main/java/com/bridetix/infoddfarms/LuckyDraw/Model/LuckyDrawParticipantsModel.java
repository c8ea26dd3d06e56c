/*
 * Holds one lucky-draw participant row as five strings passed in unchanged, including is_winner;
 * only the username can be read back.
 */
package com.bridetix.infoddfarms.LuckyDraw.Model;

public class LuckyDrawParticipantsModel {
    String id, username, userid, luckydrawid, is_winner;

    public LuckyDrawParticipantsModel(String id, String username, String userid, String luckydrawid, String is_winner) {
        this.id = id;
        this.username = username;
        this.userid = userid;
        this.luckydrawid = luckydrawid;
        this.is_winner = is_winner;
    }

    public String getUsername() {
        return username;
    }
}
