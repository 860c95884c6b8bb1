/*
 * Holds one row of the mail log table as twelve strings and offers only getters, no setters. It is
 * filled by position from one CSV line, and the table's PropertyValueFactory reads it through the
 * getters, so getter names must match the property names used there.
 */
package de.elbevia.picapport.gui.fx.mailLog;

public class Log
{
	/**
	 * Compared by the cell factory with the strings error and duplicate to pick a row style; any
	 * other value is styled as normal.
	 */
	private String status;
	private String date;
	private String account;
	private String from;
	private String attachment;
	private String file;
	private String backupFile;
	private String titel;
	private String rating;
	private String tags;
	private String persons;
	private String hasDescription;
		
	/**
	 * Parameter order matches CSV fields 0 to 11 in parseLogList; swapping two parameters moves
	 * data into the wrong column without any error.
	 */
	public Log(	String status, String date, String account, String from, 
							String attachment, String file, String backupFile, String titel, 
							String rating, String tags, String persons, String hasDescription) {

			this.status = status;
			this.date = date;
			this.account = account;
			this.from = from;
			this.attachment =	attachment;
			this.file = file;
			this.backupFile = backupFile;
			this.titel = titel;
			this.rating = rating;
			this.tags = tags;
			this.persons = persons;
			this.hasDescription = hasDescription;
	}

	public String getStatus()
	{
		return this.status;
	}

	public String getDate()
	{
		return this.date;
	}

	public String getAccount()
	{
		return this.account;
	}

	public String getFrom()
	{
		return this.from;
	}


	public String getAttachment()
	{
		return this.attachment;
	}

	public String getFile()
	{
		return this.file;
	}

	public String getBackupFile()
	{
		return this.backupFile;
	}

	public String getTitel()
	{
		return this.titel;
	}

	public String getRating()
	{
		return this.rating;
	}

	public String getTags()
	{
		return this.tags;
	}
	
	public String getPersons()
	{
		return this.persons;
	}

	public String getHasDescription()
	{
		return this.hasDescription;
	}
}
