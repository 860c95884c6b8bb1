/* Creates a shape, shows it and runs the report. */
USING shapes.*.

{inc/common.i}

DEFINE VARIABLE shape AS Shape NO-UNDO.

shape = NEW Circle("circle", 2.0).
RUN showShape (INPUT shape).
RUN report.p (INPUT shape:Describe()).

PROCEDURE showShape:
  DEFINE INPUT PARAMETER pShape AS Shape NO-UNDO.
  MESSAGE gTitle pShape:Describe().
END PROCEDURE.
