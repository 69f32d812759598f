package com.callavex.http;

/**
 * Reply of DHService's calls that return no data. The code reads nothing of it.
 */
public class DHBaseResult {
}
