package unnamed;

public class LineSpec {

    private String name;
    private String value;


    public String getName() {
		return this.name;

	}


    public String getValue() {
		return this.value;

	}


    public LineSpec(String str) {
        this.name = "";
        this.value = "";

        if (str.equals("")) {
            return;
		}

        // Skip leading spaces.
        int i = 0;
        while (i < str.length() && str.charAt(i) == ' ') {
            i++;
        }

        char ch = i < str.length() ? str.charAt(i) : ' ';
        if (ch != '-') {
            this.value = str;
            return;
        }

        int pos = str.lastIndexOf('-');  // Pos of last '-' in header.
        int posEnd = pos;
        int posBegin = i;

        if (pos == posBegin) {    // If only a name, no value,
            posEnd = str.length();    //  set pointer to end, for extracting name.
        }


        name = str.substring(i + 1, posEnd);

        if (str.length() > posEnd + 1) {
            posEnd++;
            // Skip the colons and spaces between name and value.
            while (posEnd < str.length()) {
                ch = str.charAt(posEnd);
                if (ch != ':' && ch != ' ') {
                    break;
                }
                posEnd++;
            }

            if (posEnd < str.length()) {
                value = str.substring(posEnd);
            }
        }
    }
}
