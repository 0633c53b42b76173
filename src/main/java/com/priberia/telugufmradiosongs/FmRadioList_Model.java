/*
 * Serializable station record; only type "radio" is shown as a playable station row.
 */
package com.priberia.telugufmradiosongs;

import java.io.Serializable;

public class FmRadioList_Model implements Serializable{
    String type , radio_id, radio_title,radio_img,radio_url,radio_type;
    public FmRadioList_Model(String type) {
        this.type = type;

    }
}
