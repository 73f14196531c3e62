/*
 * Serializable address-book contact holding a numeric id, a name capped in length and a phone
 * number; toString prints all three.
 */
package org.cyritra.bloc.model;

import java.io.Serializable;

import org.cyritra.bloc.utils.StringUtils;

/**
 * 功能：通讯录联系人
 *
 */
public class Contact implements Serializable {

    private long uid;
    private String name;
    private String phone;

    public Contact() {
    }

    public Contact(long uid, String name, String phone) {
        this.uid = uid;
        // Goes through setName so the length cap also applies to contacts built with this
        // constructor.
        setName(name);
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        //最多保存10个字符
        if (!StringUtils.isEmpty(name) && name.length() > 10) {
            // Counts UTF-16 chars, so "ABCDEFGHIJKL" is stored as "ABCDEFGHIJ"; null or empty
            // names are stored unchanged.
            this.name = name.substring(0, 10);
        }
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Contact{");
        sb.append("uid=").append(uid);
        sb.append(", name='").append(name).append('\'');
        sb.append(", phone='").append(phone).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
