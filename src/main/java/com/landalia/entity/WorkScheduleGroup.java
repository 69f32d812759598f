package com.landalia.entity;

/**
 * One period of a camera's work schedule: the content of an ExpandeLinearLayout row, which hands
 * it to its listener when the row's time or delete button is tapped. The schedule's values are
 * read by no screen of the app, so the group carries none yet.
 */
public class WorkScheduleGroup {
}
