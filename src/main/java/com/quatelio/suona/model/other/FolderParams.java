/*
 * Serializable holder of a folder's name, description, type and id, all strings.
 */
package com.quatelio.suona.model.other;

import java.io.Serializable;

/**
 * 我的文件夹
 */
public class FolderParams implements Serializable {
    public String ufName;
    public String ufDesc;
    public String ufType;
    public String id;
}
