package com.tormevel.counselor;

/**
 * The counsellor's bio, stored by Utility as Gson JSON.
 */
public class BioDetails {
}
