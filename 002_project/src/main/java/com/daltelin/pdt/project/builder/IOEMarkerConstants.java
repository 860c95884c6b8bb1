/*
 * Gathers constant identifiers for markers, annotations and related keys, so code that creates
 * markers and code that reads them use the same string values.
 */
package com.daltelin.pdt.project.builder;

public interface IOEMarkerConstants {

    String OE_COMPILE_MARKER = "com.daltelin.pdt.text.progressMarker";

    String PRO_MSG = "promsg";

    String MIGRATION_MCAROS = "com.daltelin.pdt.text.migrationmacros";

    String BUILD_MARKERS = "com.daltelin.pdt.text.buildwarningmarker";

    String CASING_MARKER_ID = "com.daltelin.pdt.text.casing";

    String OE_ERROR_ANNOTATION = "com.daltelin.pdt.text.error";

    String OE_WARNING_ANNOTATION = "com.daltelin.pdt.text.warning";

    String OE_INFO_ANNOTATION = "com.daltelin.pdt.text.info";

    String USING_CODE_FOLDING_ANNOTATION = "com.daltelin.annotation.projection.using";

    String SERVER_COMPILE_ERROR = "com.daltelin.pdt.server.compileFailed";

}
