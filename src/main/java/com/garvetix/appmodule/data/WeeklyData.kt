/*
 * A list of WeeklyDataItem entries that can be used wherever an ArrayList is expected.
 */
package com.garvetix.appmodule.data

class WeeklyData : ArrayList<WeeklyDataItem>()
