package unnamed;

/**
 * Countries and their ISO 3166-1 codes.
 */
public final class Country {

    /**
     * Two-letter ISO 3166-1 alpha-2 code, fixed at construction; the code the program keys on,
     * while the name is only for display.
     */
    public final String code;

    /**
     * Display name returned by toString; it is never reassigned after construction, so each entry
     * keeps the caption it was built with.
     */
    private String name;

    /**
     * Private so the only instances are the ones listed in COUNTRIES; callers cannot add countries
     * or create copies with other names.
     */
    private Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Display order of the country list, alphabetical by English name rather than by code (for
     * example IO, British Indian Ocean Territory, sits among the B names). Display names use "&"
     * where the trailing comments say "and". Entries are assumed to have distinct codes, since
     * nothing here checks for duplicates. Because getCountries hands out this very array and the
     * field is not final, any change made through that array or by reassigning the field is seen
     * by every caller.
     */
    private static Country[] COUNTRIES = {
        new Country("AF", "Afghanistan"), // Afghanistan
        new Country("AX", "Åland Islands"), // Åland Islands
        new Country("AL", "Albania"), // Albania
        new Country("DZ", "Algeria"), // Algeria
        new Country("AS", "American Samoa"), // American Samoa
            new Country("AD", "Andorra"), // Andorra
            new Country("AO", "Angola"), // Angola
            new Country("AI", "Anguilla"), // Anguilla
            new Country("AQ", "Antarctica"), // Antarctica
            new Country("AG", "Antigua & Barbuda"), // Antigua and Barbuda
            new Country("AR", "Argentina"), // Argentina
            new Country("AM", "Armenia"), // Armenia
            new Country("AW", "Aruba"), // Aruba
            new Country("AU", "Australia"), // Australia
            new Country("AT", "Austria"), // Austria
            new Country("AZ", "Azerbaijan"), // Azerbaijan
            new Country("BS", "Bahamas"), // Bahamas
            new Country("BH", "Bahrain"), // Bahrain
            new Country("BD", "Bangladesh"), // Bangladesh
            new Country("BB", "Barbados"), // Barbados
            new Country("BY", "Belarus"), // Belarus
            new Country("BE", "Belgium"), // Belgium
            new Country("BZ", "Belize"), // Belize
            new Country("BJ", "Benin"), // Benin
            new Country("BM", "Bermuda"), // Bermuda
            new Country("BT", "Bhutan"), // Bhutan
            new Country("BO", "Bolivia"), // Bolivia
            new Country("BA", "Bosnia & Herzegovina"), // Bosnia and Herzegovina
            new Country("BW", "Botswana"), // Botswana
            new Country("BV", "Bouvet Island"), // Bouvet Island
            new Country("BR", "Brazil"), // Brazil
            new Country("IO", "British Indian Ocean Territory"), // British Indian Ocean Territory
            new Country("BN", "Brunei Darussalam"), // Brunei Darussalam
            new Country("BG", "Bulgaria"), // Bulgaria
            new Country("BF", "Burkina Faso"), // Burkina Faso
            new Country("BI", "Burundi"), // Burundi
            new Country("KH", "Cambodia"), // Cambodia
            new Country("CM", "Cameroon"), // Cameroon
            new Country("CA", "Canada"), // Canada
            new Country("CV", "Cape Verde"), // Cap Verde
            new Country("KY", "Cayman Islands"), // Cayman Islands
            new Country("CF", "Central African Republic"), // Central African Republic
            new Country("TD", "Chad"), // Chad
            new Country("CL", "Chile"), // Chile
            new Country("CN", "China"), // China
            new Country("CX", "Christmas Island"), // Christmas Island
            new Country("CC", "Cocos (Keeling) Islands"), // Cocos (Keeling) Islands
            new Country("CO", "Colombia"), // Colombia
            new Country("KM", "Comoros"), // Comoros
            new Country("CG", "Congo"), // Congo
            new Country("CD", "Democratic Republic of the Congo"), // Congo, The Democratic Republic of the
            new Country("CK", "Cook Islands"), // Cook Islands
            new Country("CR", "Costa Rica"), // Costa Rica
            new Country("CI", "Côte d'Ivoire"), // Côte d'Ivoire
            new Country("HR", "Croatia"), // Croatia
            new Country("CU", "Cuba"), // Cuba
            new Country("CY", "Cyprus"), // Cyprus
            new Country("CZ", "Czech Republic"), // Czech Republic
            new Country("DK", "Denmark"), // Denmark
            new Country("DJ", "Djibouti"), // Djibouti
            new Country("DM", "Dominica"), // Dominica
            new Country("DO", "Dominican Republic"), // Dominican Republic
            new Country("EC", "Ecuador"), // Ecuador
            new Country("EG", "Egypt"), // Egypt
            new Country("SV", "El Salvador"), // El Salvador
            new Country("GQ", "Equatorial Guinea"), // Equatorial Guinea
            new Country("ER", "Eritrea"), // Eritrea
            new Country("EE", "Estonia"), // Estonia
            new Country("ET", "Ethiopia"), // Ethiopia
            new Country("FK", "Falkland Islands (Malvinas)"), // Falkland Islands (Malvinas)
            new Country("FO", "Faroe Islands"), // Faroe Islands
            new Country("FJ", "Fiji"), // Fiji
            new Country("FI", "Finland"), // Finland
            new Country("FR", "France"), // France
            new Country("GF", "French Guiana"), // French Guiana
            new Country("PF", "French Polynesia"), // French Polynesia
            new Country("TF", "French Southern Territories"), // French Southern Territories
            new Country("GA", "Gabon"), // Gabon
            new Country("GM", "Gambia"), // Gambia
            new Country("GE", "Georgia"), // Georgia
            new Country("DE", "Germany"), // Germany
            new Country("GH", "Ghana"), // Ghana
            new Country("GI", "Gibraltar"), // Gibraltar
            new Country("GR", "Greece"), // Greece
            new Country("GL", "Greenland"), // Greenland
            new Country("GD", "Grenada"), // Grenada
            new Country("GP", "Guadeloupe"), // Guadeloupe
            new Country("GU", "Guam"), // Guam
            new Country("GT", "Guatemala"), // Guatemala
            new Country("GG", "Guernsey"), // Guernsey
            new Country("GN", "Guinea"), // Guinea
            new Country("GW", "Guinea-Bissau"), // Guinea-Bissau
            new Country("GY", "Guyana"), // Guyana
            new Country("HT", "Haiti"), // Haiti
            new Country("HM", "Heard Island & McDonald Islands"), // Heard Island and McDonald Islands
            new Country("VA", "Holy See (Vatican City State)"), // Holy See (Vatican City State)
            new Country("HN", "Honduras"), // Honduras
            new Country("HK", "Hong Kong"), // Hong Kong
            new Country("HU", "Hungary"), // Hungary
            new Country("IS", "Iceland"), // Iceland
            new Country("IN", "India"), // India
            new Country("ID", "Indonesia"), // Indonesia
            new Country("IR", "Islamic Republic of Iran"), // Islamic Republic of Iran
            new Country("IQ", "Iraq"), // Iraq
            new Country("IE", "Ireland"), // Ireland
            new Country("IM", "Isle Of Man"), // Isle of Man
            new Country("IL", "Israel"), // Israel
            new Country("IT", "Italy"), // Italy
            new Country("JM", "Jamaica"), // Jamaica
            new Country("JP", "Japan"), // Japan
            new Country("JE", "Jersey"), // Jersey
            new Country("JO", "Jordan"), // Jordan
            new Country("KZ", "Kazakhstan"), // Kazakhstan
            new Country("KE", "Kenya"), // Kenya
            new Country("KI", "Kiribati"), // Kiribati
            new Country("KP", "Democratic People's Republic of Korea"), // Korea, Democratic People's Republic of
            new Country("KR", "Republic of Korea"), // Korea, Republic of
            new Country("KW", "Kuwait"), // Kuwait
            new Country("KG", "Kyrgyzstan"), // Kyrgyzstan
            new Country("LA", "Lao People's Democratic Republic"), // Lao People's Democratic Republic
            new Country("LV", "Latvia"), // Latvia
            new Country("LB", "Lebanon"), // Lebanon
            new Country("LS", "Lesotho"), // Lesotho
            new Country("LR", "Liberia"), // Liberia
            new Country("LY", "Libyan Arab Jamahiriya"), // Libyan Arab Jamahiriya
            new Country("LI", "Liechtenstein"), // Liechtenstein
            new Country("LT", "Lithuania"), // Lithuania
            new Country("LU", "Luxembourg"), // Luxembourg
            new Country("MO", "Macao"), // Macao
            new Country("MK", "Macedonia (Former Yugoslav Republic)"), // Macedonia, The Former Yugoslav Republic of
            new Country("MG", "Madagascar"), // Madagascar
            new Country("MW", "Malawi"), // Malawi
            new Country("MY", "Malaysia"), // Malaysia
            new Country("MV", "Maldives"), // Maldives
            new Country("ML", "Mali"), // Mali
            new Country("MT", "Malta"), // Malta
            new Country("MH", "Marshall Islands"), // Marshall Islands
            new Country("MQ", "Martinique"), // Martinique
            new Country("MR", "Mauritania"), // Mauritania
            new Country("MU", "Mauritius"), // Mauritius
            new Country("YT", "Mayotte"), // Mayotte
            new Country("MX", "Mexico"), // Mexico 
            new Country("FM", "Federated States of Micronesia"), // Micronesia, Federated States of
            new Country("MD", "Republic of Moldova"), // Moldova, Republic of
            new Country("MC", "Monaco"), // Monaco
            new Country("MN", "Mongolia"), // Mongolia
            new Country("ME", "Montenegro"), // Montenegro
            new Country("MS", "Montserrat"), // Montserrat
            new Country("MA", "Morocco"), // Morocco
            new Country("MZ", "Mozambique"), // Mozambique
            new Country("MM", "Myanmar"), // Myanmar
            new Country("NA", "Namibia"), // Namibia
            new Country("NR", "Nauru"), // Nauru
            new Country("NP", "Nepal"), // Nepal
            new Country("NL", "Netherlands"), // Netherlands
            new Country("AN", "Netherlands Antilles"), // Netherlands Antilles
            new Country("NC", "New Caledonia"), // New Caledonia
            new Country("NZ", "New Zealand"), // New Zealand
            new Country("NI", "Nicaragua"), // Nicaragua
            new Country("NE", "Niger"), // Niger
            new Country("NG", "Nigeria"), // Nigeria
            new Country("NU", "Niue"), // Niue
            new Country("NF", "Norfolk Island"), // Norfolk Island
            new Country("MP", "Northern Mariana Islands"), // Northern Mariana Islands
            new Country("NO", "Norway"), // Norway
            new Country("OM", "Oman"), // Oman
            new Country("PK", "Pakistan"), // Pakistan
            new Country("PW", "Palau"), // Palau
            new Country("PS", "Occupied Palestinian Territory"), // Palestinian Territory, Occupied
            new Country("PA", "Panama"), // Panama
            new Country("PG", "Papua New Guinea"), // Papua New Guinea
            new Country("PY", "Paraguay"), // Paraguay
            new Country("PE", "Peru"), // Peru
            new Country("PH", "Philippines"), // Philippines
            new Country("PN", "Pitcairn"), // Pitcairn
            new Country("PL", "Poland"), // Poland
            new Country("PT", "Portugal"), // Portugal
            new Country("PR", "Puerto Rico"), // Puerto Rico
            new Country("QA", "Qatar"), // Qatar
            new Country("RE", "Reunion"), // Réunion
            new Country("RO", "Romania"), // Romania
            new Country("RU", "Russian Federation"), // Russian Federation
            new Country("RW", "Rwanda"), // Rwanda
            new Country("BL", "Saint Barthélemy"), // Saint Barthélemy
            new Country("SH", "Saint Helena"), // Saint Helena
            new Country("KN", "Saint Kitts & Nevis"), // Saint Kitts and Nevis
            new Country("LC", "Saint Lucia"), // Saint Lucia
            new Country("MF", "Saint Martin"), // Saint Martin (French part)
            new Country("PM", "Saint Pierre & Miquelon"), // Saint Pierre and Miquelon
            new Country("VC", "Saint Vincent & Grenadines"), // Saint Vincent and the Grenadines
            new Country("WS", "Samoa"), // Samoa
            new Country("SM", "San Marino"), // San Marino
            new Country("ST", "Sao Tome & Principe"), // Sao Tome and Principe
            new Country("SA", "Saudi Arabia"), // Saudi Arabia
            new Country("SN", "Senegal"), // Senegal
            new Country("RS", "Serbia"), // Serbia           
            new Country("SC", "Seychelles"), // Seychelles
            new Country("SL", "Sierra Leone"), // Sierra Leone
            new Country("SG", "Singapore"), // Singapore
            new Country("SK", "Slovakia"), // Slovakia
            new Country("SI", "Slovenia"), // Slovenia
            new Country("SB", "Solomon Islands"), // Solomon Islands
            new Country("SO", "Somalia"), // Somalia
            new Country("ZA", "South Africa"), // South Africa
            new Country("GS", "South Georgia & South Sandwich Islands"), // South Georgia and the South Sandwich Islands
            new Country("ES", "Spain"), // Spain
            new Country("LK", "Sri Lanka"), // Sri Lanka
            new Country("SD", "Sudan"), // Sudan
            new Country("SR", "Suriname"), // Suriname
            new Country("SJ", "Svalbard & Jan Mayen"), // Svalbard and Jan Mayen
            new Country("SZ", "Swaziland"), // Swaziland
            new Country("SE", "Sweden"), // Sweden
            new Country("CH", "Switzerland"), // Switzerland
            new Country("SY", "Syrian Arab Republic"), // Syrian Arab Republic
            new Country("TW", "Taiwan"), // Taiwan
            new Country("TJ", "Tajikistan"), // Tajikistan
            new Country("TZ", "Tanzania"), // Tanzania
            new Country("TH", "Thailand"), // Thailand
            new Country("TL", "Timor-Leste"), // Timor-Leste
            new Country("TG", "Togo"), // Togo
            new Country("TK", "Tokelau"), // Tokelau
            new Country("TO", "Tonga"), // Tonga
            new Country("TT", "Trinidad And Tobago"), // Trinidad And Tobago
            new Country("TN", "Tunisia"), // Tunisia
            new Country("TR", "Turkey"), // Turkey
            new Country("TM", "Turkmenistan"), // Turkmenistan
            new Country("TC", "Turks & Caicos Islands"), // Turks and Caicos Islands
            new Country("TV", "Tuvalu"), // Tuvalu
            new Country("UG", "Uganda"), // Uganda
            new Country("UA", "Ukraine"), // Ukraine
            new Country("AE", "United Arab Emirates"), // United Arab Emirates
            new Country("GB", "United Kingdom"), // United Kingdom
            new Country("US", "United States"), // United States
            new Country("UM", "US Minor Outlying Islands"), // US Minor Outlying Islands
            new Country("UY", "Uruguay"), // Uruguay
            new Country("UZ", "Uzbekistan"), // Uzbekistan
            new Country("VU", "Vanuatu"), // Vanuatu
            new Country("VE", "Venezuela"), // Venezuela
            new Country("VN", "Vietnam"), // Viet Nam
            new Country("VG", "British Virgin Islands"), // Virgin Islands, British
            new Country("VI", "US Virgin Islands"), // Virgin Islands, U.S.
            new Country("WF", "Wallis & Futuna"), // Wallis and Futuna
            new Country("EH", "Western Sahara"), // Western Sahara
            new Country("YE", "Yemen"), // Yemen
            new Country("ZM", "Zambia"), // Zambia
            new Country("ZW", "Zimbabwe") // Zimbabwe
    };


    /**
     * Returns the display name rather than the code, so widgets that render items through toString
     * show the readable name.
     */
    public final String toString() {
        return name;
    }


    /**
     * Returns the shared array itself, not a copy, so callers should treat it as read-only.
     */
    public static Country[] getCountries() {
        return COUNTRIES;
    }
    
}
