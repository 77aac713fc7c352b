/*
 * Accepts only file names ending in lowercase ".amr"; the directory is ignored.
 */
package com.sylebex.classes;

import java.io.File;
import java.io.FilenameFilter;

public class AMRFilter implements FilenameFilter{

	public boolean accept(File dir, String name) {
	    return (name.endsWith(".amr"));
	  }
}
