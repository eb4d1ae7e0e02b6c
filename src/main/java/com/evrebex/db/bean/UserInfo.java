/*
 * An ORMLite row for table user. Every stored field except the generated _id is a text column,
 * filled as the login answer delivers it. uuid, token and is_bind have getters only, while the
 * rest can also be changed and saved back through DataBase.update. toString prints every field
 * except _id and token.
 */
package com.evrebex.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in user as the login answer carries it; the first row of table "user".
 */
@DatabaseTable(tableName = "user")
public class UserInfo {
    /**
     * The database assigns the key on insert, and ORMLite writes it back into the saved object.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    @DatabaseField
    private String uuid;
    /**
     * Readable only through its getter, and left out of toString.
     */
    @DatabaseField
    private String token;
    @DatabaseField
    private String default_sid;
    /**
     * Flags such as is_payclass and is_bind stay strings as they arrive, and callers compare their
     * values as text.
     */
    @DatabaseField
    private String is_payclass;
    @DatabaseField
    private String is_bind;
    @DatabaseField
    private String open_id;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String hide_mobile;
    @DatabaseField
    private String wx_nickname;

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public String getDefault_sid() {
        return default_sid;
    }

    public void setDefault_sid(String default_sid) {
        this.default_sid = default_sid;
    }

    public String getIs_payclass() {
        return is_payclass;
    }

    public void setIs_payclass(String is_payclass) {
        this.is_payclass = is_payclass;
    }

    public String getIs_bind() {
        return is_bind;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHide_mobile() {
        return hide_mobile;
    }

    public void setHide_mobile(String hide_mobile) {
        this.hide_mobile = hide_mobile;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    @Override
    public String toString() {
        // _id and token are not part of this text.
        return "UserInfo{uuid=" + uuid + ", default_sid=" + default_sid + ", is_payclass=" + is_payclass
                + ", is_bind=" + is_bind + ", open_id=" + open_id + ", mobile=" + mobile + ", hide_mobile="
                + hide_mobile + ", wx_nickname=" + wx_nickname + "}";
    }
}
