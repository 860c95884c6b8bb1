package de.elbevia.base;

/** <p> <code>CcSystemHealthAgent</code> definiert die Schnittstelle, die von
 * Host-spezifischen Agenten implementiert werden muss, um einen Host
 * überwachen zu können. </p> */
public interface CcSystemHealthAgent {
  /** Liefere die tatsächlichen HealthParams. <p> Diese Methode wird von
   * "Host-spezifischen Agenten" zur Ermittlung der tatsächlichen Informationen
   * (gemäß des Host-Typs) verwendet. </p> */
  public CcSystemHealthParams querySystemDatas(CcSystemHealthGuard aGuard);
}
