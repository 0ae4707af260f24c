/*
 * Holds one named SOAP request parameter: a 1-based id, a java.sql.Types code, a default value
 * used as the substituted value, a used flag, and min/max occurrence counts. Every constructor
 * ends in the four-argument form, which sets used to true and both occurrence counts to 1.
 */
package bios.report.core.datasource.ws.soap;

import bios.report.core.chart.ChartStats;

import java.sql.Types;

public class SOAPParameter {
  private int id;
  private String name;
  private int type;
  private String defaultValue;
  private boolean used;
  
  // Occurrences
  private int minOccurs;
  private int maxOccurs;

  /**
   * Shared by all instances and read by SOAPRequest and SOAPResponse; SOAPResponse may toggle it.
   */
  public static boolean flowFlag;
  
  public SOAPParameter( int new_id, String new_name ){
    // Defaults the type to VARCHAR, and the next constructor in the chain defaults the value to
    // "".
    this( new_id, new_name, Types.VARCHAR );
  }
  
  public SOAPParameter( int new_id, String new_name, int new_type ){
    this( new_id, new_name, new_type, "" );
  }
  
  public SOAPParameter( int new_id, String new_name, String new_def ){
    this( new_id, new_name, Types.VARCHAR, new_def );
  }
  
  public SOAPParameter( int new_id, String new_name, int new_type, String new_def ){
    // The flag is read once before the fields are set, and the counter is incremented only when it
    // was true.
    boolean flag = SOAPParameter.flowFlag;
    used = true;
    maxOccurs = minOccurs = 1;
    id = new_id;
    name = new_name;
    type = new_type;
    defaultValue = new_def;
    if( flag ){
      ChartStats.flowCounter++;
    }
  }
  
  public int getId(){
    return id;
  }

  public String getName(){
    return name;
  }

  public int getType(){
    return type;
  }

  public String getDefaultValue(){
    return defaultValue;
  }

  public void setDefaultValue( String new_value ){
    defaultValue = new_value;
  }

  public boolean isUsed(){
    return used;
  }

  public void setUsed( boolean new_used ){
    used = new_used;
  }

  // Occurrences
  public int getMinOccurs(){
    return minOccurs;
  }

  public void setMinOccurs( int new_minOccurs ){
    minOccurs = new_minOccurs;
  }

  public int getMaxOccurs(){
    return maxOccurs;
  }

  public void setMaxOccurs( int new_maxOccurs ){
    maxOccurs = new_maxOccurs;
  }
  
}
