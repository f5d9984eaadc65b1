package com.renvavan.theme.guru;

import org.ralvitix.openapi.AbstractGuruStatistics;

/**
 * The app's statistics sink for the Guru library; the counting itself is the library's.
 */
public class GuruStatistics extends AbstractGuruStatistics {
}
