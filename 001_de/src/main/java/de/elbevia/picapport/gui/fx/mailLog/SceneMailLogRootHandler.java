/*
 * Drives an FXML view that lists the mail log in a table, newest line first. initialize binds each
 * column to a Log property by name, gives seven columns cells whose tooltip repeats the value,
 * loads the default log file and then sets localized headers. parseLogList turns each CSV line
 * into a Log by position, and setLogFile runs it again for another file and replaces all rows.
 */
package de.elbevia.picapport.gui.fx.mailLog;

import de.elbevia.base.CcCSVReader;
import de.elbevia.base.CcCSVReader.CSVLine;
import de.elbevia.base.CcCSVType;
import de.elbevia.picapport.mail.MailLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

import net.brarara.util.GenLog;

public class SceneMailLogRootHandler implements Initializable
{

	private static final transient ResourceBundle res =
		ResourceBundle.getBundle("de.elbevia.picapport.Res");

	/**
	 * FXMLLoader injects the columns from matching fx:id values before initialize runs; a missing
	 * one stays null and initialize throws when it dereferences it.
	 */
	@FXML
	private TableView<Log>									tableView;

	@FXML
	private TableColumn<Log, String>				tcLogStatus;

	@FXML
	private TableColumn<Log, String>				tcLogDate;

	@FXML
	private TableColumn<Log, String>				tcLogAccount;

	@FXML
	private TableColumn<Log, String>				tcLogFrom;

	@FXML
	private TableColumn<Log, String>				tcLogAttachment;

	@FXML
	private TableColumn<Log, String>				tcLogFile;

	@FXML
	private TableColumn<Log, String>				tcLogBackupFile;

	@FXML
	private TableColumn<Log, String>				tcLogTitel;

	@FXML
	private TableColumn<Log, String>				tcLogRating;

	@FXML
	private TableColumn<Log, String>				tcLogTags;

	@FXML
	private TableColumn<Log, String>				tcLogPersons;

	@FXML
	private TableColumn<Log, String>				tcLogHasDescription;



	@Override
	public void initialize(URL url, ResourceBundle bundle)
	{
		GenLog.dumpDebugMessage("Loading log files");

		// Each name passed to PropertyValueFactory below is matched reflectively to a Log getter,
		// for example date to getDate; a name with no matching getter gives empty cells rather
		// than an error.
		this.initToolTips();

	//Status
		tcLogStatus.setCellValueFactory(new PropertyValueFactory<Log,String>("status"));
	//Date
		tcLogDate.setCellValueFactory(new PropertyValueFactory<Log,String>("date"));
	//Account
		tcLogAccount.setCellValueFactory(new PropertyValueFactory<Log,String>("account"));
	//from
		tcLogFrom.setCellValueFactory(new PropertyValueFactory<Log,String>("from"));
	//attachment
		tcLogAttachment.setCellValueFactory(new PropertyValueFactory<Log,String>("attachment"));
	//File
		tcLogFile.setCellValueFactory(new PropertyValueFactory<Log,String>("file"));
	//Backupfile
		tcLogBackupFile.setCellValueFactory(new PropertyValueFactory<Log,String>("backupFile"));
	//Titel
		tcLogTitel.setCellValueFactory(new PropertyValueFactory<Log,String>("titel"));
	//Rating
		tcLogRating.setCellValueFactory(new PropertyValueFactory<Log,String>("rating"));
	//Tags
		tcLogTags.setCellValueFactory(new PropertyValueFactory<Log,String>("tags"));
	//Persons
		tcLogPersons.setCellValueFactory(new PropertyValueFactory<Log,String>("persons"));
	//HasDescription
		tcLogHasDescription.setCellValueFactory(new PropertyValueFactory<Log,String>("hasDescription"));

		// Passing null makes parseLogList fall back to the default mail log file; setAll replaces
		// any rows already present.
		tableView.getItems().setAll(parseLogList(null));

		// Runs last, so these header texts override any set in the FXML; a missing key throws
		// MissingResourceException out of initialize.
		this.setStringRes();

	}

	private void setStringRes() {
		tcLogAccount.setText(this.res.getString("LogFile.Title.Account"));
		tcLogAttachment.setText(this.res.getString("LogFile.Title.Attachment"));
		tcLogBackupFile.setText(this.res.getString("LogFile.Title.BackupFile"));
		tcLogDate.setText(this.res.getString("LogFile.Title.Date"));
		tcLogFile.setText(this.res.getString("LogFile.Title.File"));
		tcLogFrom.setText(this.res.getString("LogFile.Title.From"));
		tcLogHasDescription.setText(this.res.getString("LogFile.Title.HasDescription"));
		tcLogPersons.setText(this.res.getString("LogFile.Title.Persons"));
		tcLogRating.setText(this.res.getString("LogFile.Title.Rating"));
		tcLogStatus.setText(this.res.getString("LogFile.Title.Status"));
		tcLogTags.setText(this.res.getString("LogFile.Title.Tags"));
		tcLogTitel.setText(this.res.getString("LogFile.Title.Title"));
	}

	/**
	 * Title, account, file, backup file, sender, date and attachment get cells whose tooltip shows
	 * the full value; the other five columns keep the default cells.
	 */
	private void initToolTips() {
		tcLogTitel.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						// Empty rows pass a null item, which clears both the text and the tooltip
						// of the reused cell.
						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							// The tooltip text comes from the Log at this row's index in the table
							// items, not from item; both hold the title because the column's value
							// factory reads the same property.
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String titel = log.getTitel();
							// For an empty string, text and tooltip are cleared, so a reused
							// cell does not keep its previous contents.
							if (titel != null && titel.length() > 0)
							{
								tp.setText(log.getTitel());
								setTooltip(tp);
								setText(item.toString());
							}
							else
							{
								setTooltip(null);
								setText(null);
							}
						}
					}
				};
			}
		});

		// The account, file, backup file, sender, date and attachment cells below repeat this
		// pattern with their own getter, but only the title cell has an else branch for an empty
		// value.
		tcLogAccount.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String account = log.getAccount();
							if (account != null && account.length() > 0)
							{
								tp.setText(log.getAccount());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

		tcLogFile.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String file = log.getFile();
							if (file != null && file.length() > 0)
							{
								tp.setText(log.getFile());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

		tcLogBackupFile.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String backupFile = log.getBackupFile();
							if (backupFile != null && backupFile.length() > 0)
							{
								tp.setText(log.getBackupFile());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

		tcLogFrom.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String from = log.getFrom();
							if (from != null && from.length() > 0)
							{
								tp.setText(log.getFrom());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

		tcLogDate.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String date = log.getDate();
							if (date != null && date.length() > 0)
							{
								tp.setText(log.getDate());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

		tcLogAttachment.setCellFactory(new Callback<TableColumn<Log, String>, TableCell<Log, String>>()
		{

			@Override
			public TableCell<Log, String> call(TableColumn<Log, String> param)
			{
				return new TableCell<Log, String>()
				{

					@Override
					public void updateItem(String item, boolean empty)
					{
						super.updateItem(item, empty);

						if (item == null)
						{
							setTooltip(null);
							setText(null);
						}
						else
						{
							Tooltip tp = new Tooltip();
							Log log = getTableView().getItems().get(
								this.getTableRow().getIndex());
							String attachment = log.getAttachment();
							if (attachment != null && attachment.length() > 0)
							{
								tp.setText(log.getAttachment());
								setTooltip(tp);
								setText(item.toString());
							}
						}
					}
				};
			}
		});

	}

	/**
	 * Returns an observable list, which stays empty when no file is given and none is configured
	 * or when the file does not exist; on IOException the stack trace is printed and the rows
	 * collected so far are returned.
	 */
	private List<Log> parseLogList(File theMailLog) {
		ObservableList<Log> theMailItems = FXCollections.observableArrayList();

		if (theMailLog == null) {
			theMailLog = MailLogger.getMailLogfile();
		}

		CcCSVReader importCSV = null;
		InputStream f = null;
		InputStreamReader r = null;
		if (theMailLog != null && theMailLog.exists())
		{
			try
			{
				f = new FileInputStream(theMailLog);
				// Decoded as UTF-8 whatever the platform default is.
				r = new	InputStreamReader(f,	"UTF-8");
				importCSV = new CcCSVReader(r,CcCSVType.DEFAULT);
				List<CSVLine> zeilen =	importCSV.getLines();

				// newest entries first
				ListIterator<CSVLine> li = zeilen.listIterator(zeilen.size());
				// Walks from the end toward the start, so a log with lines A, B, C fills the table
				// as C, B, A.
				while (li.hasPrevious()) {

					CSVLine zeileMaps =	li.previous();

					// Fields 0 to 11 go by position to the Log constructor; further fields are
					// ignored.
					Log log = new Log(zeileMaps.get(0),zeileMaps.get(1),zeileMaps.get(2),zeileMaps.get(3),
						zeileMaps.get(4),zeileMaps.get(5),zeileMaps.get(6),zeileMaps.get(7),zeileMaps.get(8),zeileMaps.get(9),
						zeileMaps.get(10),zeileMaps.get(11));

					theMailItems.add(log);
				}

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					// Closing the reader also closes the underlying stream, so f is closed
					// directly only when the reader was never created.
					if (r != null) r.close();
					else if (f != null) f.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return theMailItems;
	}

	/**
	 * Rereads the given file, or the default log when null, and replaces every row; it changes
	 * table items, so it belongs on the JavaFX application thread.
	 */
	public void setLogFile(File theMailLog) {
		tableView.getItems().setAll(parseLogList(theMailLog));
	}

}
