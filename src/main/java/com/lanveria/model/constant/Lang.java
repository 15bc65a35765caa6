/*
 * Maps the numeric language setting in StaticParams.language_type to a short language code string,
 * with constants for the five known values.
 */
package com.lanveria.model.constant;

/**
 * @ClassName: Lang 
 */
public class Lang
{
    public static final int ZH = 0;
    public static final int THAI = 1;
    public static final int ID = 2;
    public static final int TH = 3;
    public static final int EN = 4;
    
    public static String getLang()
    {
        String langString = "";
        // THAI and TH are separate settings with different codes, "thai" and "th".
        switch (StaticParams.language_type)
        {
        case ZH:
            langString = "zh";
            break;
        case THAI:
            langString = "thai";
            break;
        case ID:
            langString = "id";
            break;
        case TH:
            langString = "th";
            break;
        case EN:
            langString = "en";
            break;
        // Any unknown setting falls back to the same code as ZH.
        default:
            langString = "zh";
            break;
        }
        return langString;
    }
    
}
