/*
 * A plain holder for the key, display name and status of one API.
 */
package org.cyritra.bloc.model;

/**
 * The state of one API in the debug monitor: 0 unknown, 1 the last call succeeded, 2 it failed.
 */
public class ApiStat {
    public String key;
    public String name;
    public int status;
}
