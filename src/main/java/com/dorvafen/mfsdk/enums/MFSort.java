/*
 * Sort order of a cloud-save query; ApiService sends it to the server by toString(), so the
 * constant names are the values the server sees.
 */
package com.dorvafen.mfsdk.enums;

public enum MFSort {
    asc,
    desc
}
