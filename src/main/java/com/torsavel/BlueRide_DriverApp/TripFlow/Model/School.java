/*
 * Adds nothing to SchoolModel, only a type name for the trip models.
 */
package com.torsavel.BlueRide_DriverApp.TripFlow.Model;

import com.torsavel.BlueRide_DriverApp.Notification.Model.SchoolModel;

public class School extends SchoolModel {
}
