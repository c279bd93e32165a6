{
	"index": "1",
	"count": "3",
	"hasMore": "No",
	"entries": [
		{ "magID": "101", "issueID": "10105", "name": "Travel Weekly", "icon": "http://img.magz.example/suggest/101.png", "thumbnail": "http://img.magz.example/suggest/101.png" },
		{ "magID": "102", "issueID": "10207", "name": "Home Cooking", "icon": "http://img.magz.example/suggest/102.png", "thumbnail": "http://img.magz.example/suggest/102.png" },
		{ "magID": "103", "issueID": "10311", "name": "Car Monthly", "icon": "http://img.magz.example/suggest/103.png", "thumbnail": "http://img.magz.example/suggest/103.png" }
	]
}
