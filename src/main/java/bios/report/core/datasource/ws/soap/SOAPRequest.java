/*
 * Turns an XML template into request text. The constructor splits the XML at every match of the
 * delimiter regex and records each match as a SOAPParameter. setParameterValue then fills the
 * values, and toXML joins the template pieces with those values in order.
 */
package bios.report.core.datasource.ws.soap;

import bios.report.core.datasource.ws.util.WSUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SOAPRequest {
  private String[] template;
  private SOAPParameter[] parameters;
  /**
   * Used both as the split regex and as the Pattern for finding placeholders, so it must be a
   * valid regular expression.
   */
  private static final String delimiter;
  
  public SOAPRequest( String xml ){
    if( WSUtil.isNull( xml ) ){
      // Leaves template and parameters null when WSUtil.isNull accepts the xml.
      return;
    }
    parseTemplate( xml );
    parseParameters( xml );
  }

  private void parseTemplate( String xml ){
    template = xml.split( delimiter );
  }

  private void parseParameters( String xml ){
    if( WSUtil.isNull( template ) ){
      return;
    }
    if( template.length > 1 ){
      // One parameter slot per gap between template pieces.
      parameters = new SOAPParameter[ template.length - 1 ];
      int pc = -1;
      Matcher m = Pattern.compile( delimiter ).matcher( xml );
      while( m.find() ){
        // Ids are 1-based. The name is the matched text with two characters cut from each end.
        parameters[ ++pc ] = new SOAPParameter( pc + 1, xml.substring( m.start() + 2, m.end() - 2 ) );
      }
    }
  }

  public String[] getTemplate(){
    return template;
  }

  public SOAPParameter[] getParameters(){
    return parameters;
  }

  public void setParameterValue( int id, String value ){
    if( ! WSUtil.isNull( parameters ) && parameters.length >= id ){
      // Ids are 1-based, so id 1 updates parameters[0].
      parameters[ id - 1 ].setDefaultValue( value );
    }
  }

  public void setParameterValue( String name, String value ){
    if( WSUtil.isNull( parameters ) ){
      return;
    }
    if( WSUtil.isNull( name ) ){
      return;
    }
    for( int i = 0; i < parameters.length; ++i ){
      // Every parameter with a matching name is updated, so duplicate placeholders all receive the
      // value.
      if( parameters[ i ].getName().equals( name ) ){
        parameters[ i ].setDefaultValue( value );
      }
    }
  }

  public String toXML(){
    if( SOAPParameter.flowFlag ){
      // While flowFlag is set, only the last template piece is returned.
      return template[ template.length - 1 ];
    }
    if( template == null ){
      return "";
    }
    String xml = "";
    if( parameters != null ){
      for( int i = 0; i < parameters.length; ++i ){
        // With pieces "a","b","c" and values v1 and v2, the result is "a"+v1+"b"+v2+"c".
        xml += template[ i ] + parameters[ i ].getDefaultValue();
      }
      xml += template[ template.length - 1 ];
    } else {
      xml = template[ template.length - 1 ];
    }
    return xml;
  }

  // XOR-decodes an obfuscated literal with a five-value repeating key
  private static String decode( String encoded ){
    // Each character is XORed with the key at index i mod 5, and the result is interned.
    char[] chars = encoded.toCharArray();
    if( chars.length == 0 ) return encoded;
    int i = 0;
    do {
      int key;
      switch( i % 5 ){
        case 0:
          key = 17;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 40;
          break;
      }
      chars[ i ] = (char)( chars[ i ] ^ key );
      i++;
    } while( i < chars.length );
    return new String( chars ).intern();
  }
  
  static {
    delimiter = decode( "" );
  }
}
