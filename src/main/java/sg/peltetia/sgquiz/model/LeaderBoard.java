/*
 * Holds one leaderboard category's id, name and ranked users; only the name and the users can be
 * read back.
 */
package sg.peltetia.sgquiz.model;

import java.util.ArrayList;

/**
 * One leaderboard category with its ranked users.
 */
public class LeaderBoard {
    private String c_id;
    private String c_name;
    /**
     * Starts empty, not null; setUsers stores the caller's list itself, not a copy.
     */
    private ArrayList<UserLeaderBoard> users = new ArrayList<>();

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public ArrayList<UserLeaderBoard> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserLeaderBoard> users) {
        this.users = users;
    }
}
