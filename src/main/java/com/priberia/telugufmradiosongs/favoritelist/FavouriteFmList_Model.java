package com.priberia.telugufmradiosongs.favoritelist;

import java.io.Serializable;

/**
 * One favourite row. The adapter and activity read its package-private fields directly as well as
 * through the getters. slno is not filled when rows are read from the table.
 */
public class FavouriteFmList_Model implements Serializable {

    String radio_id, radio_title, radio_img, radio_url, radio_position, type, slno;

    public String getSlno() {
        return slno;
    }

    public void setSlno(String slno) {
        this.slno = slno;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public void setRadio_id(String radio_id) {
        this.radio_id = radio_id;
    }

    public String getRadio_title() {
        return radio_title;
    }

    public void setRadio_title(String radio_title) {
        this.radio_title = radio_title;
    }

    public String getRadio_img() {
        return radio_img;
    }

    public void setRadio_img(String radio_img) {
        this.radio_img = radio_img;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public void setRadio_url(String radio_url) {
        this.radio_url = radio_url;
    }

    public String getRadio_position() {
        return radio_position;
    }

    public void setRadio_position(String radio_position) {
        this.radio_position = radio_position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
