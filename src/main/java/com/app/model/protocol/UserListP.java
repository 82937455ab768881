/*
 * Holds one page of User entries; isLastPaged is true once current_page reaches total_page, so
 * both 3 of 3 and 0 of 0 count as last.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.User;

import java.util.List;

public class UserListP extends BaseProtocol {
    public List<User> users;
    public int current_page;
    public int total_page;

    public boolean isLastPaged() { return current_page >= total_page; }
}
