/*
 * Produces FTP-style directory replies for LIST, NLST, MLSD and MLST, either by reading the local
 * file system (listDirectory) or by formatting a flat vector of entry fields (formatListing), and
 * adds path and file helpers. Both listing methods take a glob mask from the last path segment for
 * LIST and MLSD. Both build LIST lines by first filling parallel column vectors and then padding
 * owner and group to their widest value. Results and errors come back through single-element
 * arrays or a ReplyWriter, not through exceptions.
 */
package SellaRex;

import java.io.File;
import java.util.Date;
import java.util.Vector;

class DirectoryListing {
  
  /**
   * Maps one octal permission digit (read 4, write 2, execute 1) to its rwx triplet; e.g. 5 is
   * 4+1, giving "r-x". permissionString only uses indexes 0 to 7.
   */
  private static final String[] PERMISSION_TABLE = {"---", "--x", "-w-", 
    "-wx", "r--", "r-x", "rw-", "rwx",  "---", "--x"};
	
  /**
   * On success the reply text goes to response[0]; on failure rtnReply[0] is set to 303 and
   * rtnMsg[0] gets a message. A command other than the four handled leaves all three arrays
   * untouched.
   */
  public static void listDirectory(String localDir, String path, String cmd,
      String eol, String[] response, FileInfo info, int recentDays, int[] rtnReply,
      String[] rtnMsg) {
	  int idx = path.lastIndexOf("/");
	  String fileMask = "";
	  if (idx >= 0 && (cmd.equals("LIST") || cmd.equals("MLSD"))) {
		//A pattern in the path?
		String parentPath = path.substring(0, idx);
		String parentDir = localDir.substring(0, 
			localDir.length() - 
			(path.length() - parentPath.length()));
		String lastSegment = path.substring(idx + 1);
		// A segment counts as a glob if it contains *, ?, or a [ followed later by a ].
		if ((lastSegment.contains("*") || lastSegment.contains("?") || 
				(lastSegment.indexOf("[") >= 0 && lastSegment.indexOf("]") > lastSegment.indexOf("[")))) {
			//Yes, there is a pattern.
			//Try to use it only when the directory with pattern doesn't exist
			//and the directory without pattern exists.
			if (!(new File(localDir).exists()) && 
				(new File(parentDir)).exists()) {
				//Use the pattern.
				localDir = parentDir;
				path = parentPath;
				fileMask = lastSegment;
				// Removing a top-level segment can leave empty strings, and these are mapped to
				// the root.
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
    
	  // Only MLST may describe a plain file; the other commands need a directory.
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

	  // listFiles returns null when the directory can't be listed, and this is reported as
	  // unreadable.
	  File[] files = localDirObj.listFiles();
	  if (files == null) {
		//The localdir can't be read.
		rtnReply[0] = 303;
		rtnMsg[0] = "The directory \"" + localDir + "\" cannot be read.";
		return;
	  }

	  // NLST lists every name without a mask; a mask is only built for LIST and MLSD.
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
		  // An empty mask matches every entry.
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
		// Entries modified within this window show a time and older ones show a year; recentDays 7
		// gives 604,800,000 ms, and a negative value falls back to 30 days.
		long timePeriod = recentDays >= 0 ? (recentDays * 1000L * 60L * 60L * 24L) : (1000L * 60L * 60L * 24L * 30L);
		Vector permissions = new Vector();
		Vector owners = new Vector();
		Vector groups = new Vector();
		Vector sizes = new Vector();
		Vector dateTimes = new Vector();
		Vector names = new Vector();
		ListingBuilder listing = new ListingBuilder();

		for (int i = 0; i < files.length; i++) {
		  File f = files[i];
		  if (fileMask.length() <= 0 || GlobMatcher.matches(f.getName(), fileMask)) {
			//Satisfy the file mask.
			//Get permission, user and group information.
			addEntry(f, info, permissions, owners, groups);
			//Get the file size
			sizes.add((f.isFile() ? (f.length() + "") : "0"));
			// Get the DateTime
			String datePattern = "MMM dd  yyyy";
			if (System.currentTimeMillis() - f.lastModified() < timePeriod) {
			  datePattern = "MMM dd HH:mm";
			}

			dateTimes.add((new DateValue(f.lastModified())).format(datePattern));
			// Get the file name
			names.add(f.getName());
		  }
		}

		// Adjust the width of filler
		int ownerMax = maxLength(owners);
		int groupMax = maxLength(groups);
		// The link count is fixed at 1, owner and group are right-aligned to the widest value, and
		// size is padded to 20 characters; e.g. owners "ftp" and "admin" give %5s.
		String lineFormat = "%s 1 %" + ownerMax + "s %" + groupMax
		    + "s %20s %s %s" + eol;

		// Each matching file adds one item to every vector, so all the vectors share one index.
		for (int i = 0; i < permissions.size(); i++) {
		  listing.appendFormat(lineFormat, 
			  permissions.get(i),
			  owners.get(i), 
			  groups.get(i), 
			  sizes.get(i),
			  dateTimes.get(i), 
			  names.get(i));
		}

		response[0] = listing.build();
		return;
	  }
	}

  /**
   * entries is flat, with six strings per entry: name, size, time (yyyyMMddHHmmss), an isFile
   * flag, a permission number and a facts string. LIST reads all six and the other commands read
   * the first four; a trailing partial entry makes Vector.get throw.
   */
  public static String formatListing(String cmd, String path, String eol,
		  								FileInfo info, Vector entries, int recentDays,
		  								ReplyWriter replyWriter) {
	int step = 6;
    int idx = path.lastIndexOf("/");
    String fileMask = "";
    // Unlike listDirectory, the mask is taken without any existence check, because no file system
    // is involved here.
    if (idx >= 0 && (cmd.equals("LIST") || cmd.equals("MLSD"))) {
      //A pattern in the path?
      String lastSegment = path.substring(idx + 1);
      if ((lastSegment.contains("*") || lastSegment.contains("?") ||
    		  (lastSegment.indexOf("[") >= 0 && lastSegment.indexOf("]") > lastSegment.indexOf("[")))) {
    	  //Yes, there is a pattern.
    	  fileMask = lastSegment;
      }
    }

    StringBuffer buf = new StringBuffer();
    if (cmd.equals("MLST")) {
      //Get information about the file
      String fileName = path;
      // MLST describes only the first entry whose name equals the last path segment, and answers
      // 550 when none matches.
      if (idx >= 0) {
        fileName = path.substring(idx + 1);
      }

      for (int i = 0; i < entries.size(); i += step) {
        String file = (String)entries.get(i);
        String size = (String)entries.get(i + 1);
        String time = (String)entries.get(i + 2);
        // The flag is compared case-insensitively, so "TRUE" counts; any other text means a
        // directory.
        boolean isFile = "true".equals(((String) entries.get(i + 3)).toLowerCase());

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

    // NLST prints every name and ignores any mask.
    if (cmd.equals("NLST")) {
      for (int i = 0; i < entries.size(); i += step) {
        buf.append((String)entries.get(i));
        buf.append(eol);
      }
      return buf.toString();
    }
    
    if (cmd.equals("MLSD")) {
      String file = null;
      String size = null;
      String time = null;
      boolean isFile = false;
      for (int i = 0; i < entries.size(); i += step) {
        file = (String) entries.get(i);
        size = (String) entries.get(i + 1);
        time = (String) entries.get(i + 2);
        isFile = "true".equals(((String) entries.get(i + 3)).toLowerCase());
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
      if (recentDays >= 0) {
        timePeriod = recentDays * 1000L * 60L * 60L * 24L;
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
      ListingBuilder listing = new ListingBuilder();

      for (int i = 0; i < entries.size(); i += step) {
        String name = (String) entries.get(i); // name
        String size = (String) entries.get(i + 1);
        String time = (String) entries.get(i + 2);
        boolean isFile = "true".equals(((String) entries.get(i + 3)).toLowerCase());

        // The permission is read as a decimal number whose digits are octal, e.g. "755".
        int permission = (int) TextUtils.parseLong((String) entries.get(i + 4));
        String facts = (String) entries.get(i + 5);

        String permStr = permissionString(permission);
        // An entry with a bad permission or time is reported with reply 202 and skipped, and the
        // listing continues.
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

        // The mask is applied after validation, so an invalid entry is reported even when its name
        // would not match.
        if (fileMask.length() > 0 && !GlobMatcher.matches(name, fileMask)) {
          continue;
        }
        //File name satisfies the filemask.
        char[] fileType =  { isFile ? '-' : 'd' };
        // Defaults that parseFacts may override: the type from isFile, one link, and the owner and
        // group from info.
        int[] link = { 1 };
        String[] owner = { info.getOwner() };
        String[] group = { info.getGroup() };
        String[] linkTarget = { "" };
        parseFacts(facts, fileType, link, owner, group, linkTarget);
        //File link
        fileLinks.add(link[0] + "");
        //File users
        owners.add(owner[0]);
        //File group
        groups.add(group[0]);
        //Get the file size
        sizes.add(isFile ? size : "0");
        //Get file permissions
        permissions.add(fileType[0] + permStr);
        //Get file name
        if (linkTarget[0].length() > 0) {
          // Links are shown as "name -> target", as in ls output.
          name = name + " -> " + linkTarget[0];
        }

        //Get the DateTime
        String datePattern = "MMM dd  yyyy";
        if (System.currentTimeMillis()
            - dateTime.getTime() < timePeriod) {
          datePattern = "MMM dd HH:mm";
        }

        dateTimes.add(dateTime.formatAs(datePattern));
        names.add(name);
      }

      //Adjust the width of filler
      int fileLinkMax = maxLength(fileLinks);
      int ownerMax = maxLength(owners);
      int groupMax = maxLength(groups);

      // Same layout as in listDirectory, except the link column is padded to its widest value
      // instead of being fixed at 1.
      String listFormat = "%s %" + fileLinkMax 
    		  					+ "s %" + ownerMax 
    		  					+ "s %" + groupMax
    		  					+ "s %20s %s %s" + eol;

      for (int i = 0; i < permissions.size(); i++) {
        listing.appendFormat(listFormat, permissions.get(i), 
			  				  fileLinks.get(i),
							  owners.get(i), 
							  groups.get(i), 
							  sizes.get(i),
							  dateTimes.get(i), 
							  names.get(i));
      }

      return listing.build();
    }

    // Commands that are not handled produce an empty reply.
    return "";
  }

  /**
   * Maps a virtual path to a path under basePath; e.g. base "/srv", virtualDir "/pub" and
   * directory "/pub/a" leave "a", which is joined to the absolute base. Returns "" when virtualDir
   * is empty or directory lies outside it.
   */
  public static String toLocalPath(String basePath, String virtualDir,
      String directory) {
    String localPath = "";
    if (virtualDir.length() > 0 && directory.startsWith(virtualDir)) {
      //Get the remaining string.
      localPath = directory.substring(virtualDir.length()).trim();
      // One leading separator is dropped so the remainder joins as a relative path; a lone
      // separator means the base itself.
      if (localPath.startsWith("/") || localPath.startsWith("\\")) {
        if (localPath.length() == 1) {
          localPath = "";
        } else {
          localPath = localPath.substring(1);
        }
      }

      localPath = PathUtils.combine((new File(basePath)).getAbsolutePath(), localPath);
    }

    return localPath;
  }

  public static boolean isLocalDirectory(String basePath, String virtualDir,
      String directory) {
    if (!directory.startsWith(virtualDir)) {
	  //The the path is in a different virtual directory.
      return false;
    }

    // With no base path the directory is virtual, so it counts as a directory without any
    // file-system check.
    if (TextUtils.isEmpty(basePath)) {
      //It is a virtual file.
      return true;
    }

    directory = toLocalPath(basePath, virtualDir, directory);

    return (new File(directory)).isDirectory();
  }

  /**
   * Resolve the remote path.
   * @param path the current working directory
   * @param filePath the relative path
   * @return the absolute path
   */
  public static String resolvePath(String path, String filePath) {
    String fullPath = "";
    // An absolute filePath replaces the working directory entirely.
    if (filePath.startsWith("/")) {
      return filePath;
    }

    if (path.endsWith("/")) {
      fullPath = path + filePath;
    } else {
      fullPath = path + "/" + filePath;
    }

    boolean needResolve = false;

    // Check if it is possible to resolve the path
    String[] parts = TextUtils.split(fullPath, "/", true, false);
    // "." segments are dropped. Each ".." drops itself and the nearest kept segment before it,
    // unless that segment is also ".."; e.g. a, b, .., c keeps a and c. A leading ".." has nothing
    // to cancel and stays.
    for (int i = 0; i < parts.length; i++) {
      if (parts[i].equals(".")) {
        needResolve = true;
        parts[i] = null;
      } else if (parts[i].equals("..")) {
        // Set the previous one to null;
        for (int j = i - 1; j >= 0; j--) {
          if (parts[j] != null) {
            if (parts[j].equals("..")) {
              break;
            }

            parts[j] = null;
            parts[i] = null;
            needResolve = true;
            break;
          }
        }
      }
    }

    // If no segment changed, the joined text is returned in its original form.
    if (!needResolve) {
      return fullPath;
    }

    StringBuffer resultBuf = new StringBuffer();
    // Split segments carry no separators, so the leading slash is restored here and a slash is
    // added after each kept segment.
    if (fullPath.startsWith("/")) {
      // Add the first "/" to the stringbuffer.
      resultBuf.append("/");
    }

    for (int i = 0; i < parts.length; i++) {
      if (parts[i] != null) {
        resultBuf.append(parts[i]);
        resultBuf.append("/");
      }
    }

    String result = resultBuf.toString();
    // The slash added after the last segment is removed unless the input ended with one or only
    // the root is left.
    if (!fullPath.endsWith("/") && !result.equals("/")) {
      result = result.substring(0, result.length() - 1);
    }

    return result;
  }

  public static boolean setModifiedTime(String path, String timestamp,
      String[] rtnMsg) {
    //Modify the last modified time of this file.
    java.io.File file = new File(path);
    if (!file.isFile()) {
      rtnMsg[0] = "The file \"" + path + "\" does not exist.";
      return false;
    }

    // Only the two accepted lengths pass: 14 for yyyyMMddHHmmss and 18 for yyyyMMddHHmmss.SSS.
    if (timestamp.length() != 14 && timestamp.length() != 18) {
      rtnMsg[0] = "Invalid time value \"" + timestamp
          + "\"; it should be in the format of 'yyyyMMddHHmmss' or '"
          + "yyyyMMddHHmmss.SSS" + "'.";
      return false;
    }

    try {
      java.util.Date date = DateValue.parse(timestamp,
          new String[] { "yyyyMMddHHmmss", "yyyyMMddHHmmss.SSS" }, false);
      // A false return from setLastModified becomes an error message, and parse errors are turned
      // into a message by StreamException.describe.
      if (file.setLastModified(toUnixMillis(date))) {
        return true;
      }
      rtnMsg[0] = "Unable to set the time of the file \"" + path + "\".";
    } catch (Exception e) {
      rtnMsg[0] = StreamException.describe(e);
    }
    return false;
  }

  /**
   * Inserts the first unused counter, starting at 0, before the extension; e.g. "log.txt" with
   * log0.txt present yields log1.txt, suffix ".txt" and number "1". A leading dot, as in
   * ".profile", is not treated as an extension.
   */
  public static File createUniqueFile(String fileName,
      String[] suffix, String[] number) {
    String stem = fileName;
    String ext = "";
    int separator = fileName.lastIndexOf(".");
    if (separator > 0) {
      stem = fileName.substring(0, separator);
      ext = fileName.substring(separator);
    }

    int count = 0;
    while ((new File(stem + count + ext)).exists()) {
      count++;
    }
    suffix[0] = ext;
    number[0] = count + "";

    return new File(stem + count + ext);
  }

  /**
   * Transfer Date to the number of milliseconds since
   * January 1, 1970, 00:00:00 local time
   * @param time the date
   * @return the number
   */
  public static long toUnixMillis(java.util.Date time) {
    // Subtracts local midnight of 1 January 1970 (year 70 counts from 1900) from the UTC-based
    // time; in a zone at UTC+2 the result is 7,200,000 ms greater than time.getTime().
    Date epoch = new Date(70, 0, 1);
    return time.getTime() - epoch.getTime();
  }

  public static String permissionString(int permission) {
    if (permission < 0) {
      return null;
    }

    // Splits the number into three decimal digits; e.g. 755 gives owner 7, group 5 and other 5,
    // hence "rwxr-xr-x". A fourth digit or any digit above 7 returns null, and 0 gives
    // "---------".
    int ownerGroupDigits = permission / 10;
    int other = permission % 10;
    int ownerDigits = ownerGroupDigits / 10;
    int group = ownerGroupDigits % 10;
    int owner = ownerDigits % 10;
    if (ownerDigits / 10 != 0 || other < 0 || group < 0 || owner < 0
        || other > 7 || group > 7 || owner > 7) {
      return null;
    }

    String text = PERMISSION_TABLE[owner];
    text = text + PERMISSION_TABLE[group];
    text = text + PERMISSION_TABLE[other];

    return text;
  }

  /**
   * Parse the modified time string.
   * @param time the string
   * @return the date value
   */
  public static DateValue parseModifiedTime(String time) {
    // Accepts exactly 14 ASCII digits; a parse failure is swallowed and also yields null.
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

  /**
   * Returns the longest toString length across the values, or 0 for an empty vector.
   */
  private static int maxLength(Vector values) {
    int max = 0;
    for (int i = 0; i < values.size(); i++) {
      if (values.get(i).toString().length() > max) {
        max = values.get(i).toString().length();
      }
    }

    return max;
  }
  
  /**
   * Permissions come from info according to the entry type, while owner and group are the same for
   * every entry.
   */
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
  
  /**
   * facts is a semicolon-separated list of name=value pairs with case-insensitive names; pairs
   * without exactly one = or with an empty value are skipped. Only a single-character filetype is
   * used, an unparsable nlink keeps its default, and unknown names are ignored.
   */
  private static void parseFacts(String facts, char[] fileType, 
		  				int[] nlink, String[] owner, String[] group, 
		  				String[] linkTarget) {
	  boolean foundType = false;
	  boolean foundLink = false;
	  //Get the file facts
	  String[] factList = TextUtils.split(facts, ";", true, false);
	  for (int j = 0; j < factList.length; j++) {
		// Get the attributes names.
		String[] pair = TextUtils.split(factList[j], "=", true, false);
		if (pair.length != 2 || pair[1].length() <= 0) {
		  // If the length is not equal to 2, it is not name=value form
		  continue;
		}
	    // Get the first item, which is the key name.
	    String name = pair[0].toLowerCase();
	    if (name.equals("filetype")) {
	      foundType = true;
	      if (pair[1].length() == 1) {
	        fileType[0] = pair[1].charAt(0);
	      }
	    } else if (name.equals("nlink")) {
	      try {
	        nlink[0] = (int) TextUtils.parseLong(pair[1]);
	      } catch (Exception e) {
	        // Currently, left this exception unchecked
	        continue;
	      }
	    } else if (name.equals("owner")) {
	      owner[0] = pair[1];
	    } else if (name.equals("ownergroup")) {
	      group[0] = pair[1];
	    } else if (name.equals("linkname")) {
	      linkTarget[0] = pair[1];
	      foundLink = true;
	    }
	  }
	  // A link target without a file type:
	  // this is a symbolic link.
	  if (foundLink && !foundType) {
	    // e.g. "linkname=/data" alone marks the entry 'l', but "filetype=-;linkname=/data" keeps
	    // '-'. A multi-character filetype is ignored yet still counts as found.
	    fileType[0] = 'l';
	  }
	}
}
