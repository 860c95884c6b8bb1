/*
 * Builds table cells that show the item's toString and carry one CSS style class chosen from the
 * row's Log status, so a stylesheet can colour rows as error, duplicate or normal.
 */
package de.elbevia.picapport.gui.fx.mailLog;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

public class FormattedTableCellFactory<S,T> implements Callback<TableColumn<S,T>,
TableCell<S,T>>
	{
	 @Override
	 public TableCell<S,T> call(TableColumn<S,T> column)
	  {
	    TableCell<S,T> cell=new TableCell<S,T>()
	      {
	        @Override
	        protected void updateItem(T item,boolean empty)
	          {
						String styleError = "error";
						String styleDuplicate = "duplicate";
						String styleNormal = "normal";
						String blank = "";
						String styleClass;

						Log currentItem = null;
						
						// getTableRow can be null while the cell is not yet attached to a row; the
						// cell then gets the normal class.
						if (this.getTableRow() != null)
						{	
							currentItem = (Log) this.getTableRow().getItem();
						}

	          // Cells are reused across rows, so all three classes are removed first; without this
	          // a cell could keep a stale class or collect duplicates.
	          this.getStyleClass().remove(styleError);
	          this.getStyleClass().remove(styleDuplicate);
	          this.getStyleClass().remove(styleNormal);
	        			
						super.updateItem(item, empty);

	          // Any status other than exactly error or duplicate, for example an empty string,
	          // falls back to normal.
	          if (currentItem == null) {
	          	styleClass = styleNormal;
	          }
	          else if (currentItem.getStatus().equals(styleError)) {
	          	styleClass = styleError;
	          }
	          else if (currentItem.getStatus().equals(styleDuplicate)) {
	          	styleClass = styleDuplicate;
	          }
	          else  {
	          	styleClass = styleNormal;
	          }

	          this.getStyleClass().add(styleClass);

	          if (item!=null) this.setText(item.toString());
	          else this.setText(blank);

	          }
	        };
	      
	      return(cell);
	    }
	  }
