/*
 * Carries one recipient's state for a message as Gson maps it from JSON; isRead is compared with 0
 * by the details screen to decide whether to report the message as read.
 */
package com.torsavel.BlueRide_DriverApp.Notification.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationPivotModel implements Serializable {

    @SerializedName("to_user_id")
    public Integer toUserId;

    @SerializedName("message_id")
    public Integer messageId;

    @SerializedName("is_read")
    public Integer isRead;

    public Integer getIsRead() {
        return isRead;
    }
}
