package com.tormevel.counselor;

/**
 * One experience entry, stored by Utility as Gson JSON.
 */
public class ExperienceDetails {
}
