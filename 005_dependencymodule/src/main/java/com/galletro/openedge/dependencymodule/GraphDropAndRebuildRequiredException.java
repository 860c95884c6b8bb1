/*
 * Unchecked, so callers need not declare it. Its four constructors only pass the message and cause
 * on to RuntimeException.
 */
package com.galletro.openedge.dependencymodule;

public class GraphDropAndRebuildRequiredException extends RuntimeException {
  private static final long serialVersionUID = -892309600971731982L;

  public GraphDropAndRebuildRequiredException() {
    super();
  }

  public GraphDropAndRebuildRequiredException(String message, Throwable cause) {
    super(message, cause);
  }

  public GraphDropAndRebuildRequiredException(String message) {
    super(message);
  }

  public GraphDropAndRebuildRequiredException(Throwable cause) {
    super(cause);
  }
}
