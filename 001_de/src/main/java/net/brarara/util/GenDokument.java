package net.brarara.util;

import de.elbevia.base.net.CcMsg;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.net.URL;

/**
 * Diese Klasse stellt ein WWW-Informationsdokument eines Rechners als Objekt zur Verfuegung.
 * Dieses GenDokument kann in einem Browser angezeigt werden , beliebigen Parametern
 * versehen und in ein Menu, Toolbar oder in eine Tabelle aufgenommen werden.
 */

public final class GenDokument  implements Serializable
{
  /** Bei ge-Peer-ten Diensten : Protokolltyp zur Context Initialisierung */
  private String protocol = "http";
  /** Bei ge-Peer-ten Diensten : Port zur Context Initialisierung */
  private int port = -1;
  /** Dokumenten-Name (- Pfad) nach Einsprungsport (ggf. noch mit Dokument-Parameter) */
  private String dokument = null;

  /** Name , under we are visible in menu or toolbar */
  private String name = null;
  /** Irgendein nicht-Technischer Text zur Visualisierung */
  private String toolTip = null;
  /** Parameter zum Aufruf des Dokument */
  private String parameter= null;
  /** Anzuzeigende Icon */
  private String iconName = null;
  /** Titel des Browserfensters */
  private String dlgTitle = null;
  /** Wether Parameter should be appended() */
  private boolean appendParameter = true;
  /** Ich liege direkt VOR einem Separator */
  private boolean separatorBefore = false;

  // Einzige Instantiierungsgroessen
  // ===============================

  /**  Disabled Standard Konstruktor (ohne Parameter).
   */
  private GenDokument()
  {
  }

  /** Constructor/Instanzbeschafter. Hat bewusst NUR eine Moeglichkeit um Dok zu identifizieren.*/
  public GenDokument(String path)
  {
    if( path== null || path.length() == 0 )
    {
      throw new IllegalArgumentException( "null or empty parameter not allowed" );
    }

    try
    {
      // System properties override the defaults http and -1; a bad port value is silently ignored.
      String x =  System.getProperty( "PEGASUS_HTTP_PORT" );
      if ( x != null )
      {
        setPort( StringUtil.string2int( x ) );
      }
      x =  System.getProperty( "PEGASUS_HTTP_PROTOCOL" );
      if ( x != null )
      {
        setProtocol( x );
      }
    }
    catch ( Exception e ) {} // ignore

    // The path always starts with a slash, as the URL constructor expects for a file part on a
    // host.
    dokument = path.trim();
    if (!dokument.startsWith("/"))
    {
      dokument = "/"+dokument;
    }

    // Name, tooltip and title all start as the path and are changed only by setters given non-null
    // values.
    name = dokument;
    toolTip = dokument;
    dlgTitle = dokument;

  } // Constructor

  public String toString()
  {
    return name;
  }

  public void dump()
  {
    GenLog.dumpDebugMessage("Document loaded: Name="+this.name + " Dok="+this.dokument+ " Prot="+this.protocol+" Port="+this.port+ " Par="+this.parameter + " TT="+this.toolTip );
  }

  public void setName(String name)
  {
    if(name!= null)
    {
      this.name = name;
    }
  }

  public String getName()
  {
    return name;
  }

  public void setDlgTitle(String dlgtitle)
  {
    if(dlgtitle!= null)
    {
      this.dlgTitle = dlgtitle;
    }
  }


  public void setIconName(String icn)
  {
    if(icn!= null)
    {
      this.iconName = icn;
    }
  }


  public void setToolTip(String toolTip)
  {
    if ( toolTip != null)
    {
      this.toolTip = toolTip;
    }
  }

  public String getToolTip()
  {
    return this.toolTip;
  }

  public void setParameter(String param)
  {
    if ( param  != null)
    {
      this.parameter = param ;
    }
  }


  public String getParameter()
  {
    return this.parameter;
  }


  /** Aendere das Protkoll Dieser Instanz */
  public void setProtocol(String value)
  {
    if(value!= null)
    {
      this.protocol = value ;
    }
  }

  /** Aendere die Port Nr Dieser Instanz */
  public void setPort(String value)
  {
    if(value!= null)
    {
      setPort(StringUtil.string2int(value));
    }
  }

  /** Aendere die Port Nr Dieser Instanz */
  public void setPort( int  value )
  {
    // Zero and negative values are ignored, so the port stays -1 (the protocol's default) or the
    // last valid value.
    if (value > 0)
    {
      this.port = value;
    }
  }

  public boolean getAppendParameter()
  {
    return this.appendParameter;
  }

  public void setAppendParameter(boolean newAppendParameter)
  {
    this.appendParameter = newAppendParameter;
  }


  public boolean hasSeparatorBefore() {
          return separatorBefore;
      }

  public void setSeparatorBefore(boolean separatorBefore) {
          this.separatorBefore = separatorBefore;
      }

  /**
   * liesere den eigenen URL zuruuck.
   */
  public URL getUrl(String server ) throws Exception
  {
    return getUrl( server, null, null );
  }

  /**
   * liesere den eigenen URL zuruuck.
   */
  public URL getUrl(String server, String[] parameterNames, String[] parameterValues ) throws Exception
  {
    String doc = this.dokument;
    if (this.parameter != null)
    {
            doc = doc + "?" + this.parameter;
            // The timestamp makes every URL unique so browsers and proxies fetch a fresh copy.
            doc = doc + "&t=" + System.currentTimeMillis(); // stopt cashing
            if ( ( parameterNames != null ) && ( parameterValues != null ))
            {
              // Substitution runs over the whole path and query, timestamp included, and only when
              // a parameter is set.
              doc = StringUtil.substString( doc, parameterNames, parameterValues );
            }
    }
    return new URL(protocol,server,port,doc);
  }

  /**
   * liesere den eigenen URL zuruuck.
   */
  public URL getUrl(String server, GenDokumentParameterProvider dpp ) throws Exception
  {
    // The question mark is always appended, so a URL without a provider ends with "?"; useOnlyUrl
    // strips it later.
    String doc = dokument + "?";
    if (dpp != null)
    {
            String para = dpp.getDokumentParameter( this );
            if ( para != null )
            {
              doc += para;
            }
            doc += "&t=" + System.currentTimeMillis(); // stopt cashing
    }
    return new URL(protocol,server,port,doc);
  }


  /****************************************/
  /* GUI Part */
  /****************************************/


  /**
   * Liefert den Action dieser Dokument
   */
  public GenAction getAction( String[] parameterNames ,String[] parameterValues)
  {
    try
    {
      return new DokumentAction( name ,toolTip ,parameterNames, parameterValues,iconName);
    }
    catch(Exception e)
    {
      GenLog.dumpException( e, "", false, true );
    }
    return null;
  }


  /**
   * Liefert den Action dieser Dokument
   */
  public GenAction getAction(GenDokumentParameterProvider dpp)
  {
    try
    {
      return new DokumentAction(name ,toolTip,dpp,iconName);
    }
    catch(Exception e)
    {
      GenLog.dumpException( e, "", false, true );
    }
    return null;
  }


  /**
   * Zeige dieses Document als Fenster an
   */
  public void showDokument( GenDokumentParameterProvider dpp )
  {
        new DokumentAction( name ,toolTip,dpp,iconName).actionPerformed();
  }


  /**
   * Zeige dieses Document als Fenster an
   */
  public void showDokument( GenDokumentParameterProvider dpp, boolean onlyUrl )
  {
        new DokumentAction( name ,toolTip,dpp,iconName).setUseOnlyUrl(onlyUrl).actionPerformed();
  }

  /** Der Action dieser Klasse */
  private class DokumentAction extends GenAction
  {
    private String url = null;

  /** Ich bin ein dynamischer Doc Provider. verfuge also über entsprechende Ref */
    private GenDokumentParameterProvider dpp = null;

    private boolean useOnlyUrl = false;
    /**
     * Action mit dynamischem Parameter-Provider; der URL wird erst beim Ausfuehren gebildet
     */
    public DokumentAction(String title, String descr,GenDokumentParameterProvider param,String iconName)
    {
      super(new GenActionDescriptor(title, descr,null,null,iconName));
      this.dpp = param;
    }


    /**
     * Parameter werden schon im Kontruktor konvertiert (Stringsubstitution)
     */
    public DokumentAction(String title, String descr,String[] parameterNames ,String[] parameterValues,String iconName)
    {
      super(new GenActionDescriptor(title, descr,null,null,iconName));
      try
      {
        // The URL is fixed at construction for this form; if building it fails, url stays null and
        // actionPerformed uses the provider path with a null provider.
        url = GenDokument.this.getUrl( RmiUtilLoader.getRmiHttpHost(),parameterNames,parameterValues).toString();
      }
      catch(Exception e)
      {
        GenLog.dumpException( e, "", false, true );
      }
    }


   /**
     * Zeige Item als Browserfenster an
     */
      public void actionPerformed()
      {
        actionPerformed(null);
      }


    /**
     * Zeige Item als Browserfenster an
     */
      public void actionPerformed( ActionEvent event)
      {
        try
            {
          if(this.url != null)
          {
            GenBrowser.showBrowser( this.url, GenDokument.this.dlgTitle );
          }
          else
          {
            String strUrl = GenDokument.this.getUrl( RmiUtilLoader.getRmiHttpHost(),this.dpp ).toString();
            // Append The Parameter (ony if non-null)
            if ( GenDokument.this.parameter != null && GenDokument.this.appendParameter )
            {
              // The static parameter is appended after the provider's parameters and the
              // timestamp.
              strUrl+="&"+GenDokument.this.parameter;
            }
            // Only removes the trailing "?" when nothing was added after it, meaning no provider
            // and no appended parameter.
            if ( (useOnlyUrl) && (strUrl.endsWith( "?" ))) strUrl = strUrl.substring( 0, strUrl.length() - 1 );
            GenBrowser.showBrowser( strUrl, GenDokument.this.dlgTitle );
          }
        }
        catch ( ShowAtGuiException e )
        {
          // ShowAtGuiException is shown to the user; all other errors are only logged.
          CcMsg.getInstance().showException( e );
        }
        catch ( Exception e )
        {
          GenLog.dumpException( e, "", false, true );
        }
      }

    public DokumentAction setUseOnlyUrl(boolean onlyUrl) {
        useOnlyUrl = onlyUrl;
        return this;
    }

  }
}
