package SellaRex;

import java.io.File;
import java.util.Date;
import java.util.Vector;

class DirectoryListing {
  
  private static final String[] PERMISSION_TABLE = {"---", "--x", "-w-", 
    "-wx", "r--", "r-x", "rw-", "rwx",  "---", "--x"};
	
  public static void listDirectory(String localDir, String path, String cmd,
      String eol, String[] response, FileInfo info, int curTime, int[] rtnReply,
      String[] rtnMsg) {
	  int idx = path.lastIndexOf("/");
	  String fileMask = "";
	  if (idx >= 0 && (cmd.equals("LIST") || cmd.equals("MLSD"))) {
		//A pattern in the path?
		String ddir = path.substring(0, idx);
		String notUseFileMask = localDir.substring(0, 
			localDir.length() - 
			(path.length() - ddir.length()));
		String tmpString = path.substring(idx + 1);
		if ((tmpString.contains("*") || tmpString.contains("?") || 
				(tmpString.indexOf("[") >= 0 && tmpString.indexOf("]") > tmpString.indexOf("[")))) {
			//Yes, there is a pattern.
			//Try to use it only when the directory with pattern doesn't exist
			//and the directory without pattern exists.
			if (!(new File(localDir).exists()) && 
				(new File(notUseFileMask)).exists()) {
				//Use the pattern.
				localDir = notUseFileMask;
				path = ddir;
				fileMask = tmpString;
				if (localDir.length() == 0) {
					localDir = "/";
				}
				
				if (path.length() == 0) {
					path = "/";
				}
			}
		}
	  }

	  File localDirObj = new File(localDir);
	  if (!localDirObj.exists()) {
		  //The localdir doesn't exist.
		  rtnReply[0] = 303;
		  rtnMsg[0] = "The directory \"" + localDir + "\" does not exist.";
		  return;
	  }
    
	  if (localDirObj.isFile() && !cmd.equals("MLST")) {
		//The localdir is a file, not a directory.
		rtnReply[0] = 303;
		rtnMsg[0] = "The \"" + localDir + "\" is a file, not a directory.";
		return;
	  }
    
	  StringBuffer buf = new StringBuffer();
	  if (cmd.equals("MLST")) {
		//Get information about the file
		String modTimeStr = (new DateValue(localDirObj.lastModified()))
		  .format("yyyyMMddHHmmss");
		buf.append("250-Listing " + path + eol);

		if (localDirObj.isDirectory()) {
		  buf.append(" type=dir;modify=" + modTimeStr + "; " + path + eol);
		} else {
		  buf.append(" type=file;size=" + localDirObj.length() 
		    + ";modify=" + modTimeStr + "; " + path + eol);
		}

		buf.append("250 End");
		response[0] = buf.toString();
		return;
	  }

	  File[] files = localDirObj.listFiles();
	  if (files == null) {
		//The localdir can't be read.
		rtnReply[0] = 303;
		rtnMsg[0] = "The directory \"" + localDir + "\" cannot be read.";
		return;
	  }

	  if (cmd.equals("NLST")) {
		for (int i = 0; i < files.length; i++) {
		  buf.append(files[i].getName());
		  buf.append(eol);
		}

		response[0] = buf.toString();
		return;
	  }
    
	  if (cmd.equals("MLSD")) {
		for (int i = 0; i < files.length; i++) {
		  File f = files[i];
		  if (fileMask.length() <= 0 || GlobMatcher.matches(f.getName(), fileMask)) {
			//File name satisfies the filemask.
			buf.append("type=");
			if (f.isFile()) {
			  buf.append("file;");
			  buf.append("size=" + f.length() + ";");
			} else {
			  buf.append("dir;");
			}
    				
			buf.append("modify=");
			buf.append((new DateValue(f.lastModified())).format("yyyyMMddHHmmss"));
			buf.append("; " + f.getName());
			buf.append(eol);
		  }
		}

		response[0] = buf.toString();
		return;
	  }
    
	  if (cmd.equals("LIST")) {
		long timePeriod = curTime >= 0 ? (curTime * 1000L * 60L * 60L * 24L) : (1000L * 60L * 60L * 24L * 30L);
		Vector permissions = new Vector();
		Vector owners = new Vector();
		Vector groups = new Vector();
		Vector sizes = new Vector();
		Vector dateTimes = new Vector();
		Vector names = new Vector();
		ListingBuilder strList = new ListingBuilder();

		for (int i = 0; i < files.length; i++) {
		  File f = files[i];
		  if (fileMask.length() <= 0 || GlobMatcher.matches(f.getName(), fileMask)) {
			//Satisfy the file mask.
			//Get permission, user and group information.
			addEntry(f, info, permissions, owners, groups);
			//Get the file size
			sizes.add((f.isFile() ? (f.length() + "") : "0"));
			// Get the DateTime
			String timeStr = "MMM dd  yyyy";
			if (System.currentTimeMillis() - f.lastModified() < timePeriod) {
			  timeStr = "MMM dd HH:mm";
			}

			dateTimes.add((new DateValue(f.lastModified())).format(timeStr));
			// Get the file name
			names.add(f.getName());
		  }
		}

		// Adjust the width of filler
		int userMax = maxLength(owners);
		int userGroupMax = maxLength(groups);
		String formatMatcher = "%s 1 %" + userMax + "s %" + userGroupMax
		    + "s %20s %s %s" + eol;

		for (int o = 0; o < permissions.size(); o++) {
		  strList.appendFormat(formatMatcher, 
			  (String)permissions.get(o),
			  (String)owners.get(o), 
			  (String)groups.get(o), 
			  (String)sizes.get(o),
			  (String)dateTimes.get(o), 
			  (String)names.get(o));
		}

		response[0] = strList.build();
		return;
	  }
	}

  public static String formatListing(String cmd, String path, String eol,
		  								FileInfo info, Vector vFile, int timelen,
		  								ReplyWriter replyWriter) {
	int step = 6;
    int idx = path.lastIndexOf("/");
    String fileMask = "";
    if (idx >= 0 && (cmd.equals("LIST") || cmd.equals("MLSD"))) {
      //A pattern in the path?
      String tmpString = path.substring(idx + 1);
      if ((tmpString.contains("*") || tmpString.contains("?") ||
    		  (tmpString.indexOf("[") >= 0 && tmpString.indexOf("]") > tmpString.indexOf("[")))) {
    	  //Yes, there is a pattern.
    	  fileMask = tmpString;
      }
    }

    StringBuffer buf = new StringBuffer();
    if (cmd.equals("MLST")) {
      //Get information about the file
      String fileName = path;
      if (idx >= 0) {
        fileName = path.substring(idx + 1);
      }

      for (int i = 0; i < vFile.size(); i += step) {
        String file = (String)vFile.get(i);
        String size = (String)vFile.get(i + 1);
        String time = (String)vFile.get(i + 2);
        boolean isFile = "true".equals(((String) vFile.get(i + 3)).toLowerCase());

        if (!file.equals(fileName)) {
          continue;
        }

        buf.append("250-Listing " + path + eol);
        if (!isFile) {
          buf.append(" type=dir;modify=" + time + "; " + path + eol);
        } else {
          buf.append(" type=file;size=" + size + ";modify=" + time + "; " 
          			+ path + eol);
        }

        buf.append("250 End");
        return buf.toString();
      }

      return "550 File or directory not found.";
    }

    if (cmd.equals("NLST")) {
      for (int i = 0; i < vFile.size(); i += step) {
        buf.append((String)vFile.get(i));
        buf.append(eol);
      }
      return buf.toString();
    }
    
    if (cmd.equals("MLSD")) {
      String file = null;
      String size = null;
      String time = null;
      boolean isFile = false;
      for (int i = 0; i < vFile.size(); i += step) {
        file = (String) vFile.get(i);
        size = (String) vFile.get(i + 1);
        time = (String) vFile.get(i + 2);
        isFile = "true".equals(((String) vFile.get(i + 3)).toLowerCase());
        if (fileMask.length() <= 0 || GlobMatcher.matches(file, fileMask)) {
        	//File name satisfies the filemask.
        	buf.append("type=");
        	if (isFile) {
      		  buf.append("file;");
          	  buf.append("size=" + size + ";");
        	} else {
        	  buf.append("dir;");
        	}

        	buf.append("modify=");
        	buf.append(time);
        	buf.append("; " + file + eol);
        }
      }
      return buf.toString();
    }

    if (cmd.equals("LIST")) {
      long timePeriod;
      if (timelen >= 0) {
        timePeriod = timelen * 1000L * 60L * 60L * 24L;
      } else {
        timePeriod = 1000L * 60L * 60L * 24L * 30L;
      }
      
      Vector permissions = new Vector();
      Vector fileLinks = new Vector();
      Vector owners = new Vector();
      Vector groups = new Vector();
      Vector sizes = new Vector();
      Vector dateTimes = new Vector();
      Vector names = new Vector();
      ListingBuilder strList = new ListingBuilder();

      for (int i = 0; i < vFile.size(); i += step) {
        String name = (String) vFile.get(i); // name
        String size = (String) vFile.get(i + 1);
        String time = (String) vFile.get(i + 2);
        boolean isFile = "true".equals(((String) vFile.get(i + 3)).toLowerCase());

        int permission = (int) TextUtils.parseLong((String) vFile.get(i + 4));
        String fact = (String) vFile.get(i + 5);

        String permStr = permissionString(permission);
        if (permStr == null) {
          replyWriter.reply(202,
              "The DirEntry \"" + name + "\" has an invalid permission value "
                  + "\"" + permission + "\", ignore it.");
          continue;
        }

        DateValue dateTime = parseModifiedTime(time);
        if (dateTime == null) {
          replyWriter.reply(202, "The DirEntry \"" + name
              + "\" has an invalid modified time string \"" + time
              + "\", ignore it.");
          continue;
        }

        if (fileMask.length() > 0 && !GlobMatcher.matches(name, fileMask)) {
          continue;
        }
        //File name satisfies the filemask.
        char[] ftype =  { isFile ? '-' : 'd' };
        int[] link = { 1 };
        String[] owner = { info.getOwner() };
        String[] group = { info.getGroup() };
        String[] tar = { "" };
        parseFacts(fact, ftype, link, owner, group, tar);
        //File link
        fileLinks.add(link[0] + "");
        //File users
        owners.add(owner[0]);
        //File group
        groups.add(group[0]);
        //Get the file size
        sizes.add(isFile ? size : "0");
        //Get file permissions
        permissions.add(ftype[0] + permStr);
        //Get file name
        if (tar[0].length() > 0) {
          name = name + " -> " + tar[0];
        }

        //Get the DateTime
        String monTime = "MMM dd  yyyy";
        if (System.currentTimeMillis()
            - dateTime.getTime() < timePeriod) {
          monTime = "MMM dd HH:mm";
        }

        dateTimes.add(dateTime.formatAs(monTime));
        names.add(name);
      }

      //Adjust the width of filler
      int fileLinkMax = maxLength(fileLinks);
      int ownerMax = maxLength(owners);
      int groupMax = maxLength(groups);

      String listFormat = "%s %" + fileLinkMax 
    		  					+ "s %" + ownerMax 
    		  					+ "s %" + groupMax
    		  					+ "s %20s %s %s" + eol;

      for (int i = 0; i < permissions.size(); i++) {
        strList.appendFormat(listFormat, (String)permissions.get(i), 
			  				  (String)fileLinks.get(i),
							  (String)owners.get(i), 
							  (String)groups.get(i), 
							  (String)sizes.get(i),
							  (String)dateTimes.get(i), 
							  (String)names.get(i));
      }

      return strList.build();
    }

    return "";
  }

  public static String toLocalPath(String basePath, String mydir,
      String directory) {
    String lDirectory = "";
    if (mydir.length() > 0 && directory.startsWith(mydir)) {
      //Get the remaining string.
      lDirectory = directory.substring(mydir.length()).trim();
      if (lDirectory.startsWith("/") || lDirectory.startsWith("\\")) {
        if (lDirectory.length() == 1) {
          lDirectory = "";
        } else {
          lDirectory = lDirectory.substring(1);
        }
      }

      lDirectory = PathUtils.combine((new File(basePath)).getAbsolutePath(), lDirectory);
    }

    return lDirectory;
  }

  public static boolean isLocalDirectory(String basePath, String mydir,
      String directory) {
    if (!directory.startsWith(mydir)) {
	  //The the path is in a different virtual directory.
      return false;
    }

    if (TextUtils.isEmpty(basePath)) {
      //It is a virtual file.
      return true;
    }

    directory = toLocalPath(basePath, mydir, directory);

    return (new File(directory)).isDirectory();
  }

  /**
   * Resolve the remote path.
   * @param path the current working directory
   * @param filePath the relative path
   * @return the absolute path
   */
  public static String resolvePath(String path, String filePath) {
    String rtn = "";
    if (filePath.startsWith("/")) {
      return filePath;
    }

    if (path.endsWith("/")) {
      rtn = path + filePath;
    } else {
      rtn = path + "/" + filePath;
    }

    boolean needResolve = false;

    // Check if it is possible to resolve the path
    String[] directs = TextUtils.split(rtn, "/", true, false);
    for (int i = 0; i < directs.length; i++) {
      if (directs[i].equals(".")) {
        needResolve = true;
        directs[i] = null;
      } else if (directs[i].equals("..")) {
        // Set the previous one to null;
        for (int j = i - 1; j >= 0; j--) {
          if (directs[j] != null) {
            if (directs[j].equals("..")) {
              break;
            }

            directs[j] = null;
            directs[i] = null;
            needResolve = true;
            break;
          }
        }
      }
    }

    if (!needResolve) {
      return rtn;
    }

    StringBuffer resultBuf = new StringBuffer();
    if (rtn.startsWith("/")) {
      // Add the first "/" to the stringbuffer.
      resultBuf.append("/");
    }

    for (int i = 0; i < directs.length; i++) {
      if (directs[i] != null) {
        resultBuf.append(directs[i]);
        resultBuf.append("/");
      }
    }

    String result = resultBuf.toString();
    if (!rtn.endsWith("/") && !result.equals("/")) {
      result = result.substring(0, result.length() - 1);
    }

    return result;
  }

  public static boolean setModifiedTime(String path, String timestamp,
      String[] rtnMsg) {
    //Modify the last modified time of this file.
    java.io.File tlf = new File(path);
    if (!tlf.isFile()) {
      rtnMsg[0] = "The file \"" + path + "\" does not exist.";
      return false;
    }

    if (timestamp.length() != 14 && timestamp.length() != 18) {
      rtnMsg[0] = "Invalid time value \"" + timestamp
          + "\"; it should be in the format of 'yyyyMMddHHmmss' or '"
          + "yyyyMMddHHmmss.SSS" + "'.";
      return false;
    }

    try {
      java.util.Date td = DateValue.parse(timestamp,
          new String[] { "yyyyMMddHHmmss", "yyyyMMddHHmmss.SSS" }, false);
      if (tlf.setLastModified(toUnixMillis(td))) {
        return true;
      }
      rtnMsg[0] = "Unable to set the time of the file \"" + path + "\".";
    } catch (Exception e) {
      rtnMsg[0] = StreamException.describe(e);
    }
    return false;
  }

  public static File createUniqueFile(String fileName,
      String[] fileSufix, String[] rtn) {
    String tlpath = fileName;
    String tsufix = "";
    int separator = fileName.lastIndexOf(".");
    if (separator > 0) {
      tlpath = fileName.substring(0, separator);
      tsufix = fileName.substring(separator);
    }

    int tcount = 0;
    while ((new File(tlpath + tcount + tsufix)).exists()) {
      tcount++;
    }
    fileSufix[0] = tsufix;
    rtn[0] = tcount + "";

    return new File(tlpath + tcount + tsufix);
  }

  /**
   * Transfer Date to the number of milliseconds since
   * January 1, 1970, 00:00:00 local time
   * @param time the date
   * @return the number
   */
  public static long toUnixMillis(java.util.Date time) {
    Date dt = new Date(70, 0, 1);
    return time.getTime() - dt.getTime();
  }

  public static String permissionString(int permission) {
    if (permission < 0) {
      return null;
    }

    int permis19 = permission;
    int permis9 = permis19 / 10;
    int permis8 = permis19 % 10;
    int permis6 = permis9 / 10;
    int permis5 = permis9 % 10;
    int permis2 = permis6 % 10;
    if (permis6 / 10 != 0 || permis8 < 0 || permis5 < 0 || permis2 < 0
        || permis8 > 7 || permis5 > 7 || permis2 > 7) {
      return null;
    }

    String rtnStr = PERMISSION_TABLE[permis2];
    rtnStr = rtnStr + PERMISSION_TABLE[permis5];
    rtnStr = rtnStr + PERMISSION_TABLE[permis8];

    return rtnStr;
  }

  /**
   * Parse the modified time string.
   * @param time the string
   * @return the date value
   */
  public static DateValue parseModifiedTime(String time) {
    if (time.length() != 14) {
      return null;
    }

    for (int i = 0; i < time.length(); i++) {
      if (time.charAt(i) < '0' || time.charAt(i) > '9') {
        return null;
      }
    }

    try {
      return new DateValue(time, "yyyyMMddHHmmss");
    } catch (Exception e) {
    }
    return null;
  }

  private static int maxLength(Vector vt) {
    int iLen = 0;
    for (int i = 0; i < vt.size(); i++) {
      if (vt.get(i).toString().length() > iLen) {
        iLen = vt.get(i).toString().length();
      }
    }

    return iLen;
  }
  
  private static void addEntry(File f, FileInfo info, 
    Vector permissions, Vector owners, Vector groups) {
    String permString = null;
    if (f.isFile()) {
      permString = info.getFilePermissions();
    } else {
      permString = info.getDirectoryPermissions();
    }
    String owner = info.getOwner();
    String group = info.getGroup();
    permissions.add(permString);
    owners.add(owner);
    groups.add(group);
  }
  
  private static void parseFacts(String facts, char[] fileType, 
		  				int[] nlink, String[] user, String[] group, 
		  				String[] tar) {
	  boolean tfoundType = false;
	  boolean tfoundLink = false;
	  //Get the file facts
	  String[] fts = TextUtils.split(facts, ";", true, false);
	  for (int j = 0; j < fts.length; j++) {
		// Get the attributes names.
		String[] sts = TextUtils.split(fts[j], "=", true, false);
		if (sts.length != 2 || sts[1].length() <= 0) {
		  // If the length is not equal to 2, it is not name=value form
		  continue;
		}
	    // Get the first item, which is the key name.
	    String name = sts[0].toLowerCase();
	    if (name.equals("filetype")) {
	      tfoundType = true;
	      if (sts[1].length() == 1) {
	        fileType[0] = sts[1].charAt(0);
	      }
	    } else if (name.equals("nlink")) {
	      try {
	        nlink[0] = (int) TextUtils.parseLong(sts[1]);
	      } catch (Exception e) {
	        // Currently, left this exception unchecked
	        continue;
	      }
	    } else if (name.equals("owner")) {
	      user[0] = sts[1];
	    } else if (name.equals("ownergroup")) {
	      group[0] = sts[1];
	    } else if (name.equals("linkname")) {
	      tar[0] = sts[1];
	      tfoundLink = true;
	    }
	  }
	  // We don't found file type but we have link target
	  // this is a symbolic link.
	  if (tfoundLink && !tfoundType) {
	    fileType[0] = 'l';
	  }
	}
}
