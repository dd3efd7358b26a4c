package com.tencent.upload;

/**
 * Stand-in for the Tencent COS upload SDK (see README): the kind of storage an upload manager
 * serves. The folder-backed stand-in keeps files only.
 */
public class Const {
    public enum FileType {
        File
    }
}
