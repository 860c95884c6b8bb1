package de.elbevia.base;

/** <p> <code>CcSystemHealthChecker</code> definiert die Schnittstelle, die von
 * Host gemeinsamen Agenten implementiert werden muss, um das HealthParams-Objekt
 * bzw. seine Parameter zu überwachen. </p> */
public interface CcSystemHealthChecker {
  /**
   * Each flag is its own bit, so one result can carry memory and disk states together; e.g.
   * MEM_WARNING | DISK_ERROR gives 0x0011.
   */
  public static final int OK            = 0;
  public static final int MEM_WARNING   = 0x0001;
  public static final int MEM_ERROR     = 0x0002;
  public static final int MEM_ALARM     = 0x0004;
  public static final int DISK_WARNING  = 0x0008;
  public static final int DISK_ERROR    = 0x0010;
  public static final int DISK_ALARM    = 0x0020;

  /**
   * Prüfe die aktuellen Daten und liefere das Check-Ergebnis.
   *
   * Die verschiedenen Ergebnisse werden über Konstanten definiert, die
   * bitweise verodert werden können. {@link #OK} (0) bedeutet, dass kein
   * Problem festgestellt wurde.
   *
   * @param retParams Die zu prüfenden HealthParams.
   */
  public int checkSystemHealth(CcSystemHealthParams retParams);
}
