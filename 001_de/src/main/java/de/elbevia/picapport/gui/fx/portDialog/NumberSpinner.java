package de.elbevia.picapport.gui.fx.portDialog;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * A number field with buttons that step the number up and down. Typed text counts once it
 * parses as a number; otherwise the field shows the last number again.
 */
public class NumberSpinner extends HBox {

    private final TextField numberField = new TextField();
    private final NumberFormat format;
    private BigDecimal number;

    /**
     * @param value the start value
     * @param stepWidth the step of the buttons
     * @param format the format of the field
     */
    public NumberSpinner(BigDecimal value, BigDecimal stepWidth, NumberFormat format) {
        this.format = format;
        setAlignment(Pos.CENTER_LEFT);
        numberField.setPrefColumnCount(6);
        numberField.setOnAction(e -> commit());
        // Leaving the field also commits, so typed text is kept when focus moves away without
        // Enter.
        numberField.focusedProperty().addListener((o, was, is) -> {
            if (!is) {
                commit();
            }
        });
        Button up = new Button("\u25b2");
        Button down = new Button("\u25bc");
        // getNumber commits first, so a step starts from the typed value; e.g. typed 80 with step
        // 1 gives 81.
        up.setOnAction(e -> setNumber(getNumber().add(stepWidth)));
        down.setOnAction(e -> setNumber(getNumber().subtract(stepWidth)));
        // The buttons take no focus, so a click does not pull focus away from the field.
        up.setFocusTraversable(false);
        down.setFocusTraversable(false);
        up.setStyle("-fx-font-size: 7px;");
        down.setStyle("-fx-font-size: 7px;");
        getChildren().addAll(numberField, new VBox(up, down));
        setNumber(value);
    }

    private void commit() {
        try {
            // The text is read as a plain BigDecimal literal, not through format; text that does
            // not parse, such as "8,080", keeps the last number.
            number = new BigDecimal(numberField.getText().trim());
        } catch (NumberFormatException ex) {
            // keep the last number
        }
        // The field is rewritten in the display format every time, also after a failed parse.
        numberField.setText(format.format(number));
    }

    public BigDecimal getNumber() {
        commit();
        return number;
    }

    public void setNumber(BigDecimal value) {
        number = value;
        // No range is enforced here.
        numberField.setText(format.format(value));
    }
}
