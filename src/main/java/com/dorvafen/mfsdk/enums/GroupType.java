/*
 * Community pages that MF.openGroupPage can open.
 */
package com.dorvafen.mfsdk.enums;

public enum GroupType {
    facebook,
    discord
}
