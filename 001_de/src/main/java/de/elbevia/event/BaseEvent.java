package de.elbevia.event;

/**
 * Return codes reuse HTTP status numbers up to 405; codes from 450 upward are specific to this
 * application's event handling.
 */
public class BaseEvent {
	// Available RetCodes for PKEs
	public static final int RET_OK = 200; // No error
	public static final int RET_BAD_REQUEST = 400; // Invalid EventStatus
	public static final int RET_UNAUTHORIZED = 401; // Unauthorized send
	public static final int RET_PAYMENT_REQUIRED = 402; // PaymentRequired send
	public static final int RET_FORBIDDEN = 403; // Forbidden send
	public static final int RET_NOT_FOUND = 404; // Invalid URL
	public static final int RET_METH_NOT_ALLOWED = 405; // Invalid HTTP-Method
	/**
	 * 450 to 458 report content problems in a received event, 460 and 461 report format or sender
	 * problems, and 470 reports a full queue.
	 */
	public static final int RET_INVALID_EVENT_ID = 450; // Event ID already used
	public static final int RET_INVALID_GERAETE_ID = 451; // Invalid GeraeteID
																												// received
	public static final int RET_INVALID_ANLAGE_ID = 452; // Invalid Gebaeude or
																												// Anlage IDs
																												// received
	public static final int RET_INVALID_DATE = 453; // Invalid TimeStamp received
	public static final int RET_INVALID_VERSION = 454; // Invalid Version received
	public static final int RET_DEVICE_STILL_EXISTS = 455; // Gerät ist noch
																													// verfügbar, darf
																													// nicht gelöscht
																													// werden
	public static final int RET_DIFFERENT_DEVICE_TYPE = 456; // Gerät ist
																															// verfügbar,
																															// aber mit
																															// anderem Gerätetyp
	public static final int RET_DIFFERENT_NET_CONFIG = 457; // Netz-Konfiguration
																													// stimmt nicht
																													// mit DB-Einträgen
																													// überein
	public static final int RET_WAIT_BEFORE_SEND_AGAIN = 458; // nach dem MaxForcedDownload muss
																														// n Tage gewartet werden, bis die HardwareID neu gesendet werden darf 
	public static final int RET_INVALID_FORMAT = 460;
	public static final int RET_INVALID_SENDER_IP = 461; // IP is not allowed to send the event
	public static final int RET_QUEUE_FULL = 470; // Queue ist voll
}
